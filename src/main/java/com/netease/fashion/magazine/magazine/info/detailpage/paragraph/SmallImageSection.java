/*
 * Small square thumbnail section floated right in the text, 100px on phones and 170px on tablets.
 * The constructor registers the id with the loader, sets the placeholder source and sizes the
 * image with computeSmallSize. The build methods turn that size into attribute strings for the
 * frame div, the cropped image and a loading indicator, which subclasses combine in render.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.ImageScriptBuilder;
import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.util.BitmapUtil;
import com.netease.fashion.util.DeviceUtil;

public class SmallImageSection extends BaseSection{

    protected ImageSize imageSize;

    /**
     * Square frame side on phones and tablets, used both for sizing and for the loading indicator.
     */
    protected static int smallWidth = 100;
    protected static int largeWidth = 170;

    protected String sizeStyle;

    public SmallImageSection(Context context, boolean isPicNews, PageImageLoader controller, int screenWidth,
                             int id, String src, String anchor) {
        super(context, isPicNews, controller, screenWidth, id, src, anchor);
        this.borderBg = isDay ? "small_detailpage_image_border_bg.jpg" : "night_small_detailpage_image_border_bg.jpg";
        sizeStyle = isTablet  ? "width:" + largeWidth + "px; height:" + largeWidth + "px; "
                : "width:" + smallWidth + "px; height:" + smallWidth + "px; ";
        // Example: a 1080 screen gives width 1034 and height 607.
        this.width = screenWidth - 40 - 6;
        this.height = (int)(screenWidth * 0.5625f);
        if (!ImageScriptBuilder.isImageUrl(this.src)){
            this.src = "";
        }

        controller.markNeedLoad(id);
        this.src = "";
        if (TextUtils.isEmpty(this.src)){
            displayStyle = "display:none;";
            imageSrc = "null_src.png";
        }

        int[] imageSize = "null_src.png".equalsIgnoreCase(imageSrc) ? null : BitmapUtil.getImageSize(imageSrc);
        this.imageSize = computeSmallSize(context, imageSize);
    }

    /**
     * Crops to a centred square: the shorter side fills the frame and the longer one overflows,
     * with pixel sizes used as read and no density scaling. Example on a phone: 400 by 300 gives
     * height 100, width 133 and offsetX 17. A portrait image fills the width and gets a vertical
     * offsetY instead.
     */
    public static ImageSize computeSmallSize(Context context, int[] imageSize){
        ImageSize size = new ImageSize();

        int longSide = DeviceUtil.isTablet(context) ? largeWidth : smallWidth;
        size.frameWidth = longSide;
        size.frameHeight = longSide;

        if ((imageSize != null) && (imageSize.length == 2)){
            int w = imageSize[0], h = imageSize[1];
            size.rawWidth = w;
            size.rawHeight = h;
            if (w > h) {
                size.scaledHeight = longSide;
                size.scaledWidth = Math.round(((float)w / h) * size.scaledHeight);
                size.offsetX = Math.round(((float)size.scaledWidth - longSide) / 2F);
                size.offsetY = 0;
            } else {
                size.scaledWidth = longSide;
                size.scaledHeight = Math.round(((float)h / w) * size.scaledWidth);
                size.offsetY = Math.round(((float)size.scaledHeight - longSide) / 2F);
            }
        }else{
            size.scaledHeight = longSide;
            size.scaledWidth = longSide;
            size.offsetX = 0;
            size.offsetY = 0;
        }
        return size.fill(DeviceUtil.getScreenWidth(context));
    }


    /**
     * Attribute string for the frame div: floated right with a stretched border image and a click
     * that calls zoomOut with the id. sizeStyle is followed by the frame width and height, which
     * take precedence in CSS as the later declarations.
     */
    protected String buildLargePicTag(){
        String borderStyle = "-webkit-border-image: url(" + borderBg + ") 2 2 2 2 stretch stretch;";
        String position = "style='float:right; clear:both; position:relative; overflow:hidden; ";
        String onClick = "zoomOut(" + id + "); ";
        StringBuilder builder = new StringBuilder();
        builder.append(position)
                .append(borderStyle)
                .append(sizeStyle)
                .append("width:" + imageSize.frameWidth + "px; height:" + imageSize.frameHeight + "px;' ")
                .append("id='largepic" + id + "'")
                .append(" onclick=").append(onClick)
                .append(" class='imgmarginstyle'");
        return builder.toString();
    }

    @Override
    public String render(String html) {
        return null;
    }

    /**
     * Shifts the image left by offsetX and clips it to the frame, so only the centred frame-wide
     * band shows, e.g. offsetX 17 on a 100 frame gives left -17 and a clip from 17 to 117 across;
     * offsetY is not applied.
     */
    protected String buildImageTag() {
        StringBuilder builder = new StringBuilder();
        builder.append("id='imgContent_" + id + "'")
                .append(" src='" + imageSrc + "'")
                .append(" style='")
                .append("position: absolute; ")
                .append("top: " + 0 + "px; ")
                .append("left: -" + imageSize.offsetX + "px; ");

        String clip = (imageSize.offsetX == 0) ? "auto); " : (imageSize.offsetX + "px); ");

        builder.append("clip:rect(auto " + (imageSize.offsetX + imageSize.frameWidth) + "px " + (imageSize.frameHeight + 1) + "px " + clip);
        builder.append("width: " + (imageSize.scaledWidth) + "px; ");
        builder.append("height: " + (imageSize.scaledHeight) + "px; " + style);
        builder.append("'");
        return builder.toString();
    }

    /**
     * Loading indicator covering the frame; hidden when there is no source or the section is
     * hidden.
     */
    protected String buildPercentTag() {
        StringBuilder builder = new StringBuilder();
        builder.append("id='percent_" + id + "'")
                .append(" src=").append("'img/small_loading0.png'")
                .append("style=' position: absolute; top: 0px; left:0px; ")
                .append((noSrc || hidden) ? "visibility: hidden;" : "")
                .append(isTablet  ? "width:" + largeWidth + "px; height:" + largeWidth + "px; "
                        : "width:" + smallWidth + "px; height:" + smallWidth + "px; ");
        builder.append("'");

        return builder.toString();
    }
}
