/*
 * A mutable value object. fill is its only logic, and it returns this so it can be chained once
 * the frame is set.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

/**
 * Layout of one page image: the frame it shows in, the image's raw and scaled sizes and the
 * offset of the scaled image inside the frame. The compute methods fill the frame, raw, scaled
 * and offset fields; fill derives the others from the frame.
 */
public class ImageSize {
    public int frameWidth, frameHeight;
    public int rawWidth, rawHeight;
    public int scaledWidth, scaledHeight;
    public int offsetX, offsetY;

    public int screenWidth;
    public int width, height;
    public int marginLeft, marginRight;

    /**
     * The shown size is the frame, centred on the screen by equal margins.
     */
    ImageSize fill(int screenWidth) {
        this.screenWidth = screenWidth;
        width = frameWidth;
        height = frameHeight;
        // Integer halving, floored at zero. A screen of 720 and a frame of 600 give margins of 60;
        // a frame of 800 would give -40, which is clamped to 0.
        marginLeft = marginRight = Math.max(0, (screenWidth - frameWidth) / 2);
        return this;
    }
}
