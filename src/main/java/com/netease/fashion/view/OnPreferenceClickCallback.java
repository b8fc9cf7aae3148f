/*
 * Lets a host activity handle preference clicks from BasePreferenceFragment, returning whether it
 * did.
 */
package com.netease.fashion.view;

import android.preference.Preference;

public interface OnPreferenceClickCallback {
    
    public boolean onPreferenceClicked(BasePreferenceFragment fragment, Preference preference);

}
