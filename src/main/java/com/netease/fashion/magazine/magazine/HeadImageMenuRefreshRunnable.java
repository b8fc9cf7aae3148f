/*
 * Calls invalidateOptionsMenu on the fragment's activity so the menu is rebuilt; the fragment must
 * be attached when this runs.
 */
package com.netease.fashion.magazine.magazine;

/**
 * Posted when the head image changes. It forces the options menu to rebuild.
 */
class HeadImageMenuRefreshRunnable implements Runnable {
    final MagazineFragment fragment;

    HeadImageMenuRefreshRunnable(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().invalidateOptionsMenu();
    }
}
