/*
 * Small thumbnail section with a 50px play icon over it, placed 35% from the top and left on
 * tablets and 25% elsewhere. Rendering stacks the loading indicator, the image and the play icon
 * in the frame div and substitutes that for every occurrence of the anchor text; if the anchor is
 * absent, the HTML is unchanged.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

public class SmallVideoSection extends SmallImageSection{

    public SmallVideoSection(Context context, boolean isPicNews, PageImageLoader controller, int screenWidth, int id, String src, String anchor){
        super(context, isPicNews, controller, screenWidth, id, src, anchor);
    }

    private String buildVideoTag() {
        StringBuilder builder = new StringBuilder();
        builder.append("id='videoImg_" + id + "' ");
        builder.append("src='small_play.png' style='position:absolute; width:50px; height:50px; ");
        builder.append(isTablet ? "top:35%; left:35%; " : "top:25%; left:25%; ").append("'").append(dimStyle);
        return builder.toString();
    }


    @Override
    public String render(String html) {
        String largePicTag = buildLargePicTag();

        String imgTag = imgTag(buildImageTag(), null);
        String videoTag = imgTag(buildVideoTag(), null);

        String divTag = wrapDiv(largePicTag, imgTag(buildPercentTag(), null) + imgTag + videoTag);
        int start = html.indexOf(anchor);
        if (start != -1){
            html = html.replace(html.substring(start, start + anchor.length()), divTag);
        }

        return html;
    }
}
