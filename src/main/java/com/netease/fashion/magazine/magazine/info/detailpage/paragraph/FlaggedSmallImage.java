/*
 * Small square image section that can overlay a flag icon; with the flag on, it swaps in the small
 * border background and a 120px (170px on tablets) size style. Rendering stacks the loading
 * indicator, the image and the optional flag inside one bordered div and substitutes it for the
 * anchor text.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

public class FlaggedSmallImage extends SmallImageSection{
    private boolean showFlag;
    public FlaggedSmallImage(Context context, boolean isPicNews, PageImageLoader controller, int screenWidth,
                           int id, String src, String anchor, boolean showFlag) {
        super(context, isPicNews, controller, screenWidth, id, src, anchor);
        this.showFlag = showFlag;

        if (this.showFlag){
            borderBg = isDay ? "small_detailpage_image_border_bg.jpg" : "night_small_detailpage_image_border_bg.jpg";
            sizeStyle = isTablet  ? "width:170px; height:170px; " : "width:120px; height:120px; ";
        }
    }

    private String buildFlagTag() {
        return "src='img_set_flag.png' style='position:absolute; width:40px; height: 22px;  top:89%; left: 69%; border: none;'";
    }


    @Override
    public String render(String html) {
        String largePicTag = buildLargePicTag();

        String imgTag = imgTag(buildImageTag(), null);
        String flagTag = showFlag ? imgTag(buildFlagTag(), null) : "";
        String divTag = wrapDiv(largePicTag, imgTag(buildPercentTag(), null) + imgTag + flagTag);
        // The first match only checks presence; String.replace then substitutes every occurrence
        // of the anchor text, and with no match the HTML is returned unchanged.
        int start = html.indexOf(anchor);
        if (start != -1){
            html = html.replace(html.substring(start, start + anchor.length()), divTag);
        }

        return html;
    }
}
