/*
 * Invalidates the options menu of the fragment's host activity when run; it must run while the
 * fragment is attached, since getActivity returns null otherwise.
 */
package com.netease.fashion.magazine.magazine;

/**
 * Posted on account change. Rebuilding the options menu refreshes the user-centre item.
 */
class AccountChangeMenuRefreshRunnable implements Runnable {
    final MagazineFragment fragment;

    AccountChangeMenuRefreshRunnable(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().invalidateOptionsMenu();
    }
}
