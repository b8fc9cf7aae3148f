/*
 * When run, asks the fragment's host activity to invalidate its options menu; run it only while
 * the fragment has an activity.
 */
package com.netease.fashion.magazine.magazine;

/**
 * Posted on logout. Rebuilding the options menu refreshes the user-centre item.
 */
class LogoutMenuRefreshRunnable implements Runnable {
    final MagazineFragment fragment;

    LogoutMenuRefreshRunnable(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().invalidateOptionsMenu();
    }
}
