/*
 * Full-width video preview built on ImageSection with hide fixed to false. Rendering places the
 * default placeholder, the cropped image and a 60px play icon inside a clickable frame that calls
 * zoomOut with the id, then appends the escaped caption div. The result replaces every occurrence
 * of the anchor text.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

public class VideoSection extends ImageSection{

    public VideoSection(Context context, boolean isPicNews, PageImageLoader controller, int screenWidth,
                        ImageSize size,
                        int id, String src, String anchor, String caption) {
        super(context, isPicNews, controller, size, screenWidth, id, src, anchor, caption, false);
    }

    /**
     * Centres the 60px icon by subtracting half its size from the frame centre, e.g. a 900 by 528
     * frame gives left 420 and top 234.
     */
    private String buildVideoPlayTag() {
        StringBuilder builder = new StringBuilder();
        builder.append("id='videoImg_" + id + "' ");
        builder.append("src='big_play.png' style='position:absolute; left:" + (imageSize.frameWidth/2 - 30) + "px; top: " + (imageSize.frameHeight/2 -30) +"px; width: 60px; height: 60px; "+dimStyle+"'");
        return builder.toString();
    }

    private String buildDigestTag() {
        return wrapDiv("class='image_digest'", caption == null ? null : TextUtils.htmlEncode(caption));
    }

    @Override
    public String render(String html) {
        String imgTag = imgTag(buildImageTag(), null);
        String playTag = imgTag(buildVideoPlayTag(), null);
        String defaultTag = imgTag(buildDefaultImageTag(), null);
        String linkTag = linkTag(buildLargeImageTag(true), defaultTag + imgTag + playTag, "zoomOut(" + id + ")");

        String divTag = linkTag + buildDigestTag();
        int start = html.indexOf(anchor);
        if (start != -1) {
            html = html.replace(html.substring(start, start + anchor.length()), divTag);
        }

        return html;
    }
}
