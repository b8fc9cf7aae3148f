package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.util.DeviceUtil;

public class ImageElement extends ImageSection {

    private boolean isSet;
    private boolean isGif;
    private String mediaType;
    protected boolean attrsOnly;

    /**
     *
     * @param context Context
     * @param isPicNews 是否有图模板
     * @param host 图片加载器控制类
     * @param style 图片样式
     * @param imageSize 图片尺寸
     * @param id 图片id
     * @param imageSrc 图片地址
     * @param imageRef url地址
     * @param anchor 占位符
     * @param hasPhotoSet 是否拥有组图
     */
    public ImageElement(Context context, boolean isPicNews, PageImageLoader host, int style, ImageSize imageSize, int id,
                        String imageSrc, String imageRef, String anchor, boolean hasPhotoSet, String mediaType) {

        this (context, isPicNews, host, style, imageSize, id, imageSrc, imageRef, anchor, hasPhotoSet, mediaType, false);
    }

    public ImageElement(Context context, boolean isPicNews, PageImageLoader host, int style, ImageSize imageSize, int id,
                        String imageSrc, String imageRef, String anchor, boolean hasPhotoSet, String mediaType, boolean attrsOnly) {

        super(context, isPicNews, host, imageSize, style, id, imageSrc, imageRef, anchor, false);
        this.isSet = hasPhotoSet;
        this.isGif = !TextUtils.isEmpty(imageSrc) && imageSrc.endsWith(".gif");
        this.mediaType = mediaType;
        this.attrsOnly = attrsOnly;
    }

    private String buildOverlay(boolean isGif, boolean isGifSrc) {

        String overlay = "";
        String overFlag = isGifSrc ? "" : this.getExtraAttrs();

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
        if (this.isSet) {

            file = "img_set_flag.png";
        // 地图图片播放图标flag
        } else if ("media_map".equals(this.mediaType)) {

            file = "img_map_flag.png";
        } else {
            return flag;
        }

        if (!this.isDay) {

            file = "night_" + file;
        }

        flag = "src='" + file + "' "
                + "style='position:absolute; width:" + 55 + "px; height: "
                + 30 + "px; left: " + (this.imageSize.width-55) + "px; top: "
                + (this.imageSize.height-30) + "px; border: none;'";

        return flag;
    }

    private String buildDigest() {

        String digest = "<div class='image_digest'>";
        digest += this.extraStyle;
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
    
    protected String getExtraAttrs() {
        return "";
    }
    
    @Override
    public String render(String anchor) {

        String largeImageTag = this.buildLargeImageTag(true);
        String smallImgTag = imgTag(this.buildImageTag(), null);

        // 有组图或者地图类型时才显示为有蒙板的图片
        String overTag = buildOverlay(!this.isSet, this.isGif);
        String digest = "";

        String defTag = imgTag(buildDefaultImageTag(), null);

        // 只输出图片自身的属性
        if (this.attrsOnly) {

            largeImageTag = this.buildAttrs();
        } else {

            largeImageTag = linkTag(largeImageTag, defTag + smallImgTag + overTag, "zoomOut(" + this.id + ")");

            if(!TextUtils.isEmpty(this.extraStyle)) {

                digest = buildDigest();
            }
        }

        int idx = anchor.indexOf(this.anchor);

        if (idx != -1) {

            String key = anchor.substring(idx, idx + this.anchor.length());

            anchor = anchor.replace(key,  largeImageTag + digest);
        }


        return anchor;
    }

    protected String buildImgTag() {

        StringBuilder sb = new StringBuilder();
        String s = this.imageSrc;

        //使用纯色图片代替默认图标
        if(!TextUtils.isEmpty(s) && s.equals("null_src.png")){
            s="file:///android_asset/biz_comment_avatar_default.png";
        }

        sb.append("id='" + "imgContent_" +this.id +"' src='").append(s).append("'");

        int screenWidth = DeviceUtil.getScreenWidth(this.context);
        float dpi = DeviceUtil.getDensity(this.context);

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
