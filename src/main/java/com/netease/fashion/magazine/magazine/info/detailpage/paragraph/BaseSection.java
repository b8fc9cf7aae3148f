/*
 * Holds the state shared by the image and video sections: the page context, loader, section id,
 * source and anchor text, plus flags and inline style fragments derived once in the constructor.
 * Subclasses read these fields when building their tag attributes and swap the anchor in the page
 * HTML for their markup.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.util.DeviceUtil;

public abstract class BaseSection extends HtmlNode {
    protected Context context;
    protected boolean isPicNews;
    protected int screenWidth;
    protected PageImageLoader controller;
    protected String imageSrc;
    protected String src;
    /**
     * Text searched for in the page HTML; render in subclasses replaces it with the section
     * markup.
     */
    protected String anchor;

    protected String borderBg;
    protected String style;
    protected String dimStyle;

    protected int id;
    protected int width, height;

    protected boolean isTablet = false;

    protected boolean noSrc;

    protected boolean isDay = true;
    protected boolean hidden = false;
    protected String displayStyle;
    protected String url;

    public BaseSection(Context context, boolean isPicNews, PageImageLoader controller, int screenWidth, int id, String src, String anchor){
        this.context = context;
        this.screenWidth = screenWidth;
        this.id = id;
        this.url = src;
        this.src = src;
        // Taken from the source as passed in, before any subclass resets src.
        this.noSrc = TextUtils.isEmpty(src);
        this.anchor = anchor;
        this.isPicNews = isPicNews;
        this.controller = controller;

        isTablet = DeviceUtil.isTablet(this.context);
        // The night opacity only applies when isDay is false. isPicNews is stored but not read here.
        style = isDay ? "" : "opacity:0.5;";
        dimStyle = isDay ? "" : "opacity:0.6;";
    }
}
