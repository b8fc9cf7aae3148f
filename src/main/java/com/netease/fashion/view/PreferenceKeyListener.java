/*
 * Key listener that BasePreferenceFragment sets on its preference list. It reads the selected item
 * and, when that is a Preference, the selected view. It returns false, so the list still handles
 * the key.
 */
package com.netease.fashion.view;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

class PreferenceKeyListener implements View.OnKeyListener {

    final BasePreferenceFragment fragment;

    PreferenceKeyListener(BasePreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Object selectedItem = fragment.listView.getSelectedItem();

        if ((selectedItem instanceof Preference)) {
            View selectedView = fragment.listView.getSelectedView();
        }
        
        return false;
    }
}
