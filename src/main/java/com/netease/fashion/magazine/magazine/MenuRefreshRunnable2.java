package com.netease.fashion.magazine.magazine;

/**
 * Posted on logout. Rebuilding the options menu refreshes the user-centre item.
 */
class MenuRefreshRunnable2 implements Runnable {
    final MagazineFragment fragment;

    MenuRefreshRunnable2(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().invalidateOptionsMenu();
    }
}
