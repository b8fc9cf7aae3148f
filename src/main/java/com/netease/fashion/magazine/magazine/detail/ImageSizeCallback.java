package com.netease.fashion.magazine.magazine.detail;

/**
 * Gets the size from MagazineFileHelper.fitAspectRatio, already trimmed to 2:3.
 */
public interface ImageSizeCallback {

    /**
     * Notify receiver the size of parsed image is changed.
     */
    void onSizeChanged(int newWidth, int newHeight);

}
