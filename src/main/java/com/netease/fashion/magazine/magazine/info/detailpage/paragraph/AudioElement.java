/*
 * Displays an audio item as an image element with a centred 80-pixel play icon on top. It reuses
 * ImageElement's rendering and only supplies the overlay attributes, choosing the night icon when
 * isDay is false.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

public class AudioElement extends ImageElement {

    public AudioElement(Context context, boolean isPicNews, PageImageLoader host, int screenWidth, ImageSize imageSize, int id,
                        String imageSrc, String anchor, String caption, boolean hasPhotoSet) {

        // The short constructor sets attrsOnly to false.
        this (context, isPicNews, host, screenWidth, imageSize, id, imageSrc, anchor, caption, hasPhotoSet, false);
    }

    public AudioElement(Context context, boolean isPicNews, PageImageLoader host, int screenWidth, ImageSize imageSize, int id,
                        String imageSrc, String anchor, String caption, boolean hasPhotoSet, boolean attrsOnly) {

        // mediaType is passed as null, so ImageElement never picks the map flag for audio.
        super(context, isPicNews, host, screenWidth, imageSize, id, imageSrc, anchor, caption, hasPhotoSet, null, attrsOnly);
    }

    @Override
    protected String getExtraAttrs() {

        String src = this.isDay ? "biz_audio_header_img_tag.png" : "night_biz_audio_header_img_tag.png";

        // The icon is centred on the image. For a 300 by 200 image, left is (300-80)/2 = 110 and
        // top is (200-80)/2 = 60. Integer division drops any half pixel.
        String attrs = "src='" + src + "' "
                + "style='position:absolute; width:" + 80 + "px; height: "
                + 80 + "px; left: " + (this.imageSize.width-80) / 2
                + "px; top: " + (this.imageSize.height-80) / 2
                + "px; border: none;'";

        return attrs;
    }

    @Override
    public String render(String html) {

        return super.render(html);
    }

}
