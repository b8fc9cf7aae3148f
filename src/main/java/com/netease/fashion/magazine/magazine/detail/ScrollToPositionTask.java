/*
 * A runnable posted to the thumbnail list that selects the row of the page currently shown, once
 * the catalog drawer has been opened.
 */
package com.netease.fashion.magazine.magazine.detail;

class ScrollToPositionTask implements Runnable {

    final BaseMagazineDetail detail;
    final int position;

    ScrollToPositionTask(BaseMagazineDetail detail, int position) {
        this.detail = detail;
        this.position = position;
    }

    @Override
    public void run() {
        // This depends on stickyList already being set up by setupStickyList and not yet cleared
        // by onDestroy.
        detail.stickyList.setSelection(position);
    }
}
