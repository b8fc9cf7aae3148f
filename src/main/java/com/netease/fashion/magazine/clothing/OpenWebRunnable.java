/*
 * Delayed task from ClothingLauncherActivity that calls its openWeb when the handler runs it.
 */
package com.netease.fashion.magazine.clothing;

class OpenWebRunnable implements Runnable {
    final ClothingLauncherActivity launcher;

    OpenWebRunnable(ClothingLauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.openWeb();
    }
}
