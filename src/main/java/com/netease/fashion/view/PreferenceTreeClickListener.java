/*
 * Package-private callback for a click on a preference within a PreferenceScreen, returning
 * whether the click was handled.
 */
package com.netease.fashion.view;

import android.preference.Preference;
import android.preference.PreferenceScreen;

interface PreferenceTreeClickListener
{ 

    public abstract boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference);
}
