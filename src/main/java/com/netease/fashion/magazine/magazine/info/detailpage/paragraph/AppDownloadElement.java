/*
 * Renders an app download card in place of its anchor in the page HTML, building on the small
 * image section. The constructor keeps the app name and size text as title and desc. render
 * inserts a clickable box with icon, name, size and an arrow, whose click calls downloadapp with
 * this element's id.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

/**
 * 应用下载小部件，相对于其他的SmallImageSection,多了两个属性
 */

public class AppDownloadElement extends SmallImageSection {

    /**
     * title holds the app name and desc the size text. Both pass through String.valueOf and are
     * HTML-escaped at render.
     */
    private String title = null;
    private String desc = null;
    private final int iconSize = 60;

    public AppDownloadElement(Context context, boolean isPicNews, PageImageLoader host, int screenWidth, int id, String imgSrc, String imgRef, String title, String desc) {
        super(context, isPicNews, host, screenWidth, id, imgSrc, imgRef);

        this.title = title;
        this.desc = desc;
        this.context=context;
    }

    @Override
    public String render(String html) {
        // Leaves html unchanged when html or the anchor is empty, or when the anchor does not
        // occur in html.
        if (!(TextUtils.isEmpty(html) || TextUtils.isEmpty(this.anchor)) && html.indexOf(this.anchor) >= 0) {
        	// Without an icon source, the bundled plugin_default.png is shown.
        	String imgSrc = TextUtils.isEmpty(this.imageSrc)? "plugin_default.png":this.imageSrc;

            // Every occurrence of the anchor is replaced by the card followed by the anchor
            // itself, so the anchor stays in the HTML. For example, "A[x]B" becomes "A<card>[x]B".
            // The title is black when isDay is true and grey otherwise.
            html = html.replace(this.anchor, new StringBuilder()
                    .append("<div id='plugin_node_").append(this.id).append("' style=")
                    .append("' width:90%; height:80px;")
                    .append("' onclick='")
                    .append("downloadapp(").append(this.id).append(");")
                    .append("' class = ")
                    .append("'plugin_box'>")
                    .append("<div style=")
                    .append("' width:59px; height:80px;")
                    .append("' class = ")
                    .append("'plugin_l'>")
                    .append("<img id='imgContent_").append(this.id).append("' src='").append(imgSrc).append("' style='")
                    .append("-moz-border-radius:7px;")
                    .append(" -webkit-border-radius:7px;")
                    .append(" border-radius:7px;")
                    .append(" margin-top:10px;")
                    .append(" width: 59px;")
                    .append(" height: 59px; ")
                    .append(this.style).append("' /></div>")
                    .append("<div class = 'plugin_m'>")
                    .append("<p id='subscribe_title_1' style='margin-top:2px;font-size:18px;color:").append(isDay?"#000000":"#999999").append(";font-weight: bold;line-height:20px;' >")
                    .append(TextUtils.htmlEncode(String.valueOf(this.title)))
                    .append("</p>")
                    .append("<p id='subscribe_desc_1' style='font-size:12px; color:#999999;line-height:14px' >")
                    .append(TextUtils.htmlEncode(String.valueOf(this.desc))).append("</p>")
                    .append("</div>")
                    .append("<div style=' width:50px; height:80px; line-height:80px' class = 'plugin_r'>")
                    .append("<img src='arrow.png' style='margin:30px 0 0 27px;'></img>").append("</div>")
                    .append("</div>")
                    .append("</div> ")
                    .append(this.anchor)
                    .toString());
        }

        return html;
    }

}
