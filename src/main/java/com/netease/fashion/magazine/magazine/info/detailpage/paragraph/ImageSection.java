/*
 * Full-width image section that sizes its frame from the screen width and chooses how the image is
 * scaled and clipped inside it. The constructor registers the id with the loader, sets a
 * placeholder image source and, when no size is supplied, derives one with computeImageSize.
 * computeImageSize and computeFitImageSize are static, so callers can size images before building
 * a section. The tag builders then turn the resulting ImageSize into attribute strings for
 * subclasses such as VideoSection to render.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.ImageScriptBuilder;
import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.util.BitmapUtil;
import com.netease.fashion.util.DeviceUtil;

public class ImageSection extends BaseSection{

    /**
     * Frame, scaled and raw dimensions plus crop offsets, read by each tag builder.
     */
    protected ImageSize imageSize;
    protected String caption;
    public ImageSection(Context context, boolean isPicNews, PageImageLoader controller, ImageSize size,
            int screenWidth, int id, String src, String anchor, String caption, boolean hide){
        super(context, isPicNews, controller, screenWidth, id, src, anchor);
        this.caption = caption;
        borderBg = isDay ? "detailpage_image_border_bg.jpg" : "night_detailpage_image_border_bg.jpg";
        // Width is 90% of screenWidth and height is heightOf(screenWidth), e.g. 1000 gives 900 and
        // 586.
        this.width = shrinkWidth(screenWidth);
        this.height = heightOf(screenWidth);
        if (!ImageScriptBuilder.isImageUrl(this.src)){
            this.src = "";
        }

        controller.markNeedLoad(id);
        this.src = "";
        if (TextUtils.isEmpty(this.src)){
            displayStyle = "display:none;";
            imageSrc = "null_src.png";
        }

        this.imageSize = size;
        // A caller-supplied size is kept. Otherwise pixel dimensions are read from imageSrc unless
        // it is the placeholder, in which case null sends computeImageSize to its default branch.
        if (this.imageSize == null){
            int[] imgsize = "null_src.png".equalsIgnoreCase(imageSrc) ? null : BitmapUtil.getImageSize(imageSrc);
            this.imageSize = computeImageSize(context, imgsize, hide);
        }
    }

    /**
     * Returns 90% of width, truncated; zero stays zero, e.g. 1000 gives 900.
     */
    public static int shrinkWidth(int width){
        return width == 0 ? 0 : (int)(width * 0.9f);
    }

    /**
     * Passes the size parsed from src to computeFitImageSize.
     */
    public static ImageSize createImageSize(Context context, String src, boolean hide, boolean halfWidth){
        return computeFitImageSize(context, BitmapUtil.parseSize(src), hide, halfWidth);
    }

    /**
     * Fills a fixed frame, 90% of the screen width (or half of that minus 1 when hide is set) wide
     * and heightOf that width tall, scaling the image to cover it; pixel sizes are divided by
     * display density first. Example: screen 1000 and image 2000 by 1000 at density 2 give raw
     * 1000 by 500 and a 900 by 528 frame. rateW 1.11 exceeds rateH 0.95, so the height fills at
     * 528, the width becomes 1056 and offsetX 78 centres the crop horizontally.
     */
    public static ImageSize computeImageSize(Context context, int[] imgsize, boolean hide){
        int screenWidth = DeviceUtil.getScreenWidth(context);
        int shrinkWidth = shrinkWidth(screenWidth);
        int centerWidth = hide ? shrinkWidth / 2 - 1: shrinkWidth;
        int centerHeight = heightOf(centerWidth);
        ImageSize size = new ImageSize();
        size.frameWidth = centerWidth;
        size.frameHeight = centerHeight;
        if ((imgsize != null) && (imgsize.length == 2) && (centerWidth != 0)){
            int width = centerWidth;
            float density = context.getResources().getDisplayMetrics().density;
            int rawW = (int)(imgsize[0] / density);
            int rawH = (int)(imgsize[1] / density);
            float rateW = (float)rawW / width;
            float rateH = (float)rawH / centerHeight;
            size.rawWidth = rawW;
            size.rawHeight = rawH;
            try{
                // Equal ratios mean the aspect already matches the frame, so the image is shown at
                // frame size with no offset.
                if ((rateW == 1.0F) && (rateH == 1.0F)){
                    size.scaledWidth = width;
                    size.scaledHeight = centerHeight;
                    size.offsetX = 0;
                    size.offsetY = 0;
                }else if (rateW == rateH){
                    size.scaledWidth = width;
                    size.scaledHeight = centerHeight;
                    size.offsetX = 0;
                    size.offsetY = 0;
                }else if (rateW > rateH){
                    size.scaledHeight = centerHeight;
                    size.scaledWidth = Math.round(centerHeight * ((float)rawW / rawH));
                    size.offsetX = Math.round(((float)size.scaledWidth - width) / 2.0F);
                    size.offsetY = 0;
                }else{
                    size.scaledWidth = width;
                    size.scaledHeight = Math.round(width * ((float)rawH / rawW));
                    size.offsetX = 0;
                    size.offsetY = 0;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            size.scaledWidth = centerWidth;
            size.scaledHeight = centerHeight;
        }
        return size.fill(screenWidth);
    }

    /**
     * Unlike computeImageSize, the frame height follows the image's aspect ratio. Width is half
     * the screen minus 1 when hide is set, the full screen width when halfWidth is set, and 90%
     * otherwise; raw sizes are divided by density.
     */
    public static ImageSize computeFitImageSize(Context context, int[] imgsize, boolean hide, boolean halfWidth){
        int screenWidth =  DeviceUtil.getScreenWidth(context);
        int centerWidth;
        if (hide){
            centerWidth = screenWidth / 2 - 1;
        }else if (halfWidth){
            centerWidth = screenWidth;
        }else{
            centerWidth = shrinkWidth(screenWidth);
        }

        ImageSize size = new ImageSize();
        int centerHeight = heightOf(centerWidth);
        if ((imgsize != null) && (imgsize.length == 2) && (centerWidth != 0)){
            float density = context.getResources().getDisplayMetrics().density;
            int rawW = (int)(imgsize[0] / density);
            int rawH = (int)(imgsize[1] / density);

            boolean useLong = DeviceUtil.isTablet(context);

            try{
                // Minimum frame height is 126 on tablets and 62 elsewhere; minRate is the
                // height-to-width ratio below which an image counts as too flat.
                int minHeight = useLong ? 126 : 62;
                float minRate = (float)minHeight / centerWidth;
                float maxRate = (float)Integer.MAX_VALUE / centerWidth;
                float rateHW = (float)rawH / rawW;

                size.rawWidth = rawW;
                size.rawHeight = rawH;

                // Flat images keep at least the minimum height: one shorter than minHeight is
                // widened so its height becomes minHeight, otherwise it keeps its raw size, and
                // offsetX centres it in the frame. Example: a 900 frame on a phone and raw 2000 by
                // 100 give a ratio of 0.05, below 0.069, so the frame is 900 by 100 with offsetX
                // 550.
                if (rateHW < minRate){
                    int newHeight = minHeight;
                    if (rawH < minHeight){
                        rawW = Math.round(minHeight * ((float)rawW / rawH));
                    }else if(rawH > Integer.MAX_VALUE){
                        rawW = Math.round(Integer.MAX_VALUE * ((float)rawW / rawH));
                        newHeight = Integer.MAX_VALUE;
                    }else{
                        newHeight = rawH;
                    }

                    size.frameWidth = centerWidth;
                    size.frameHeight = newHeight;

                    size.offsetX = Math.round((rawW - centerWidth) / 2.0F);
                    size.offsetY = 0;

                    size.scaledWidth = rawW;
                    size.scaledHeight = newHeight;
                }else if (rateHW > maxRate){
                    int newHeight = Math.round(centerWidth * ((float)rawH / rawW ));

                    size.frameWidth = centerWidth;
                    size.frameHeight = Integer.MAX_VALUE;

                    size.scaledWidth = centerWidth;
                    size.scaledHeight = newHeight;
                    size.offsetX = 0;

                    size.offsetY = newHeight - size.frameHeight;
                }else{
                    int newHeight = Math.round(centerWidth * ((float)rawH / rawW ));
                    size.frameWidth = centerWidth;
                    size.frameHeight = newHeight;

                    size.scaledWidth = centerWidth;
                    size.scaledHeight = newHeight;

                    size.offsetX = 0;
                    size.offsetY = 0;
                }
            }catch (Exception e){
                e.printStackTrace();
                size.frameWidth = centerWidth;
                size.frameHeight = centerHeight;
                size.scaledWidth = centerWidth;
                size.scaledHeight = centerHeight;
            }
        }else{
            size.frameWidth = centerWidth;
            size.frameHeight = centerHeight;
            size.scaledWidth = centerWidth;
            size.scaledHeight = centerHeight;
        }
        return size.fill(screenWidth);
    }

    /**
     * Returns 90% of the given width times 0.65217394, truncated, e.g. 900 gives 528; zero stays
     * zero.
     */
    public static int heightOf(int centerWidth){
        return centerWidth == 0 ? 0 : (int)(shrinkWidth(centerWidth) * 0.65217394F);
    }

    @Override
    public String render(String html){
        return null;
    }

    /**
     * Attribute string for the bordered frame div; its width is 2px less than frameWidth, matching
     * the 1px border on each side, and its id carries the section id.
     */
    protected String buildLargeImageTag(boolean inLeft){
        StringBuilder builder = new StringBuilder();
        String topStyle = "";
        String centerStyle = "margin:0px 5% 0px 5%;";

        String others = "display: inline-block;" +
                    "position:relative; text-align:center; overflow: hidden; ";
        String bottomStyle =  "border: 1px solid rgba(0,0,0,0.08); ";
        builder.append("class='active' style='")
                .append(centerStyle)
                .append(others)
                .append(bottomStyle)
                .append(topStyle)
                .append(" width:" + (imageSize.frameWidth - 2) + "px; height:" + imageSize.frameHeight + "px;'")
                .append("id='largepic" + id + "'").append(" class='bigimgmarginstyle'");
        return builder.toString();
    }

    /**
     * Attribute string for the picture. The clip rect runs across from offsetX to offsetX plus
     * frameWidth and down to frameHeight plus 1, e.g. offsetX 78 and a 900 by 528 frame give right
     * 978, bottom 529 and left 78; an offset of 0 leaves the left edge auto.
     */
    protected String buildImageTag(){
        StringBuilder builder = new StringBuilder();
        builder.append("id='imgContent_" + id + "'").append(" src='" + imageSrc + "'");
        builder.append(" style='");

        String clip = (imageSize.offsetX == 0) ? "auto); " : (imageSize.offsetX + "px); ");

        builder.append("clip:rect(auto " + (imageSize.offsetX + imageSize.frameWidth) + "px " + (imageSize.frameHeight + 1) + "px " + clip);
        builder.append("width: " + (imageSize.scaledWidth) + "px; ");
        builder.append("height: " + (imageSize.scaledHeight) + "px; "+style);
        builder.append("'");
        return builder.toString();
    }

    /**
     * Attribute string for a 92px placeholder centred in the frame, e.g. a 900 by 528 frame gives
     * top 218 and left 404.
     */
    protected String buildDefaultImageTag(){
        int top = Math.round(imageSize.frameHeight / 2f) - Math.round(92/2f);
        int left = Math.round(imageSize.frameWidth / 2f) - Math.round(92/2f);
        StringBuilder builder = new StringBuilder();
        builder.append("id='img_default_" + id + "'").append(" src='image_default.png'");
        builder.append(" style='");
        builder.append("position: absolute; "+style);
        builder.append("width: "+ 92 +"px; ");
        builder.append("height: "+ 92 + "px; ");
        builder.append("top: " + top + "px; ");
        builder.append("left: " + left + "px;");
        builder.append("'");
        return builder.toString();
    }

}
