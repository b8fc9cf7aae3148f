package com.netease.fashion.magazine.magazine;

/**
 * Posted on account change. Rebuilding the options menu refreshes the user-centre item.
 */
class MenuRefreshRunnable implements Runnable {
    final MagazineFragment fragment;

    MenuRefreshRunnable(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().invalidateOptionsMenu();
    }
}
