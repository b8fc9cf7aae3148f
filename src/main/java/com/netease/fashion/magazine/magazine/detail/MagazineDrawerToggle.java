/*
 * Keeps the reader's drawer locked closed except while it is open. The drawer can then be opened
 * only from code, yet the user can still swipe it shut.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MagazineDrawerToggle extends ActionBarDrawerToggle {

    final BaseMagazineDetail detail;

    MagazineDrawerToggle(BaseMagazineDetail detail, Activity activity, DrawerLayout drawerLayout, int drawerIcon, int openDesc, int closeDesc) {
        super(activity, drawerLayout, drawerIcon, openDesc, closeDesc);
        this.detail = detail;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Relocking on close stops an edge swipe from reopening the drawer.
        detail.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocking while open lets the user drag the drawer closed.
        detail.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
