/*
 * Replaces an image anchor in the page HTML with a zoomable image, an optional overlay icon and an
 * optional caption block. render joins a large-image link, a default placeholder, the small image
 * and the overlay from buildOverlay. attrsOnly switches the output to the tag built from
 * buildImgTag alone. Subclasses change only the overlay, through getExtraAttrs.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.util.DeviceUtil;

public class ImageElement extends ImageSection {

    /**
     * Set from hasPhotoSet; it selects the photo set flag in buildFlag.
     */
    private boolean isSet;
    private boolean isGif;
    private String mediaType;
    protected boolean attrsOnly;

    /**
     *
     * @param context Context
     * @param isPicNews 是否有图模板
     * @param host 图片加载器控制类
     * @param screenWidth 屏幕宽度
     * @param imageSize 图片尺寸
     * @param id 图片id
     * @param imageSrc 图片地址
     * @param anchor 占位符
     * @param caption 图片说明
     * @param hasPhotoSet 是否拥有组图
     */
    public ImageElement(Context context, boolean isPicNews, PageImageLoader host, int screenWidth, ImageSize imageSize, int id,
                        String imageSrc, String anchor, String caption, boolean hasPhotoSet, String mediaType) {

        this (context, isPicNews, host, screenWidth, imageSize, id, imageSrc, anchor, caption, hasPhotoSet, mediaType, false);
    }

    public ImageElement(Context context, boolean isPicNews, PageImageLoader host, int screenWidth, ImageSize imageSize, int id,
                        String imageSrc, String anchor, String caption, boolean hasPhotoSet, String mediaType, boolean attrsOnly) {

        super(context, isPicNews, host, imageSize, screenWidth, id, imageSrc, anchor, caption, false);
        this.isSet = hasPhotoSet;
        // A GIF is recognised only by a .gif suffix on imageSrc.
        this.isGif = !TextUtils.isEmpty(imageSrc) && imageSrc.endsWith(".gif");
        this.mediaType = mediaType;
        this.attrsOnly = attrsOnly;
    }

    /**
     * Overlay precedence works as follows. Non-empty subclass attributes win. GIFs skip those
     * attributes and fall back to the photo set or map flag. When neither applies, the overlay is
     * an empty string.
     */
    private String buildOverlay(boolean noPhotoSet, boolean isGif) {

        String overlay = "";
        String overFlag = isGif ? "" : this.getExtraAttrs();

        if (!TextUtils.isEmpty(overFlag)) {

            overlay = imgTag(overFlag, null);
        } else {
            String flag = buildFlag();

            if (!TextUtils.isEmpty(flag)) {

                overlay = imgTag(flag, null);
            }
        }

        return overlay;
    }

    private String buildFlag() {

        String flag = "";
        // 有图集的图片显示flag
        String file = "";
        // When both apply, the photo set flag takes precedence over the map flag.
        if (this.isSet) {

            file = "img_set_flag.png";
        // 地图图片播放图标flag
        } else if ("media_map".equals(this.mediaType)) {

            file = "img_map_flag.png";
        } else {
            return flag;
        }

        // Night mode uses the same file name with a night_ prefix, for example
        // night_img_set_flag.png.
        if (!this.isDay) {

            file = "night_" + file;
        }

        // The 55 by 30 flag is pinned to the bottom-right corner. For a 300 by 200 image it sits
        // at left 245 and top 170.
        flag = "src='" + file + "' "
                + "style='position:absolute; width:" + 55 + "px; height: "
                + 30 + "px; left: " + (this.imageSize.width-55) + "px; top: "
                + (this.imageSize.height-30) + "px; border: none;'";

        return flag;
    }

    private String buildDigest() {

        String digest = "<div class='image_digest'>";
        digest += this.caption;
        digest += "</div>";

        return digest;
    }

    /**
     * 只返回图片自己的属性： <img ...>
     *
     * @return <img ...>
     */
    private String buildAttrs() {
        return imgTag(this.buildImgTag(), null);
    }
    
    /**
     * Returns an empty string here, so only flags appear. AudioElement overrides it to supply its
     * play icon.
     */
    protected String getExtraAttrs() {
        return "";
    }
    
    @Override
    public String render(String html) {

        String largeImageTag = this.buildLargeImageTag(true);
        String smallImgTag = imgTag(this.buildImageTag(), null);

        // 有组图或者地图类型时才显示为有蒙板的图片
        String overTag = buildOverlay(!this.isSet, this.isGif);
        String digest = "";

        String defTag = imgTag(buildDefaultImageTag(), null);

        // 只输出图片自身的属性
        if (this.attrsOnly) {

            // In this mode no link, overlay or caption is emitted.
            largeImageTag = this.buildAttrs();
        } else {

            // The link calls zoomOut with this element's id. A caption block follows only when the
            // caption is non-empty.
            largeImageTag = linkTag(largeImageTag, defTag + smallImgTag + overTag, "zoomOut(" + this.id + ")");

            if(!TextUtils.isEmpty(this.caption)) {

                digest = buildDigest();
            }
        }

        // Only the anchor's presence is checked. String.replace then swaps every occurrence, and
        // html without the anchor is returned unchanged.
        int idx = html.indexOf(this.anchor);

        if (idx != -1) {

            String key = html.substring(idx, idx + this.anchor.length());

            html = html.replace(key,  largeImageTag + digest);
        }


        return html;
    }

    protected String buildImgTag() {

        StringBuilder sb = new StringBuilder();
        String imgSrc = this.imageSrc;

        //使用纯色图片代替默认图标
        if(!TextUtils.isEmpty(imgSrc) && imgSrc.equals("null_src.png")){
            // null_src.png is swapped for a bundled default avatar image.
            imgSrc="file:///android_asset/biz_comment_avatar_default.png";
        }

        sb.append("id='" + "imgContent_" +this.id +"' src='").append(imgSrc).append("'");

        int screenWidth = DeviceUtil.getScreenWidth(this.context);
        float dpi = DeviceUtil.getDensity(this.context);

        // A fixed thumbnail size is set only on screens 640 pixels wide or less. Density below 2.0
        // gives 80px and higher density gives 72px. Wider screens get no inline size.
        if (screenWidth <= 640) {
            if(dpi < 2.0){
                sb.append(" style='width: 80px; height: 80px;'");
            }else{
                sb.append(" style='width: 72px; height: 72px;'");
            }

        }

        return sb.toString();
    }

}
