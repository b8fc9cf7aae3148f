/*
 * Builds javascript: URLs that tell the article web page to show an image at a given index, either
 * with only its URL or also with a computed screen width, width, margins and height. presentPicUrl
 * is used instead of imgUrl whenever it is non-empty. Every URL goes through escapeJsString before
 * it is placed inside single quotes in the script.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ImageSection;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ImageSize;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.SmallImageSection;
import com.netease.fashion.util.BitmapUtil;
import com.netease.fashion.util.MapUtils;

import java.util.List;
import java.util.Map;

public class ImageScriptBuilder {
    /**
     * context is not used here.
     */
    public static String buildImgShowScript(Context context, int index, String imgUrl, String presentPicUrl) {
        StringBuilder builder = new StringBuilder();
        String url = !TextUtils.isEmpty(presentPicUrl) ? presentPicUrl : imgUrl;
        builder.append("javascript:setAddImgShowAndImgContentSimple('").append(index).append("', '");
        builder.append(escapeJsString(url)).append("')");
        return builder.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == 0x7f || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String buildImgContentScript(Context context, Boolean isPicnews, int index, String imgUrl, String presentPicUrl, List<Map<String, Object>> imgList, boolean hasPreContent) {
        StringBuilder builder = new StringBuilder();
        String url = !TextUtils.isEmpty(presentPicUrl) ? presentPicUrl : imgUrl;
        // imgList must hold an entry at index. An entry without pixel gets a size computed from
        // the image and a final flag of 1, while an entry with pixel gets zeros and a final flag
        // of 0.
        if (TextUtils.isEmpty(MapUtils.getString(imgList.get(index), "pixel"))) {
            int[] size = BitmapUtil.getImageSize(url);
            ImageSize imageSize;
            // Picnews articles size the image with ImageSection, and other articles with
            // SmallImageSection.
            if (isPicnews) {
                imageSize = ImageSection.computeImageSize(context, size, hasPreContent);
            }
            else {
                imageSize = SmallImageSection.computeSmallSize(context, size);
            }
            builder.append("javascript:setAddImgShowAndImgContent('").append(index);
            builder.append("', '").append(escapeJsString(url)).append("', '");
            builder.append(imageSize.screenWidth).append("', '");
            builder.append(imageSize.width).append("', '");
            builder.append(imageSize.marginLeft).append("', '");
            builder.append(imageSize.marginRight).append("', '");
            builder.append(imageSize.height).append("', '").append(1).append("');");
        }
        else {
            builder.append("javascript:setAddImgShowAndImgContent('").append(index);
            builder.append("', '").append(escapeJsString(url)).append("', '");
            builder.append(0).append("', '");
            builder.append(0).append("', '");
            builder.append(0).append("', '");
            builder.append(0).append("', '");
            builder.append(0).append("', '").append(0).append("');");
        }
        return builder.toString();
    }

    public static boolean isImageUrl(String url){
        // Only lower-case suffixes match, so a.JPG gives false.
        return url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".png") ||url.endsWith(".jpeg");
    }
}
