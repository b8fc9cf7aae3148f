/*
 * Queue entry for one image download: the media index, source URL, pixel string, size and
 * placement flags, and the ImageLoadTask that performs it.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

class PendingImage {
    String pixel;
    String src = "";
    int index = -1;
    boolean big;
    boolean front;
    ImageLoadTask loader;

    private PendingImage(PendingImage original) {
        this.src = original.src;
        this.big = original.big;
        this.index = original.index;
        this.front = original.front;
        this.loader = original.loader;
    }

    PendingImage() {}
}
