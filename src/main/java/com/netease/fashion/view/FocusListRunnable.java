/*
 * Asks the fragment's list to report itself as a focusable view; BasePreferenceFragment posts it
 * once the list is found.
 */
package com.netease.fashion.view;

class FocusListRunnable implements Runnable {

    final BasePreferenceFragment fragment;

    FocusListRunnable(BasePreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
    }
}
