/*
 * Replaces a link's anchor text in the page HTML with either a card or an inline link whose click
 * calls toLink. A linkCard type registers its image with the loader to get an id for the img tag;
 * other types pick a CSS class pair from linkType. Text is HTML-escaped before insertion.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

import java.util.HashMap;
import java.util.Map;

public class LinkNode extends HtmlNode {
    private Context context;
    private PageImageLoader controller;
    private boolean inline;

    private String linkText, linkDesc;
    private String linkType;
    private String linkAnchor;
    private String linkImage;

    /**
     * Offset added to the node depth for inline links when building the toLink argument.
     */
    private int linkId;
    public LinkNode(Context context, PageImageLoader controller,
                    String linkText, String linkDesc, String anchor, String linkType, boolean inLink, int linkImageId, String linkImage){
        this.context = context;
        this.controller = controller;

        this.linkText = linkText;
        this.inline = inLink;
        this.linkAnchor = anchor;
        this.linkType = linkType;
        this.linkId = linkImageId;
        this.linkImage = linkImage;

        this.linkDesc = linkDesc;
    }

    @Override
    public String render(String html) {
        // Without a context or loader, nothing is built and the HTML passes through.
        if(context == null || controller == null){
            return html;
        }
        StringBuilder builder = new StringBuilder();

        //处理链接
        String linkclassName = "linkstyle"; //linkstyle | border_link | border_light_link
        String spanclassName = null;

        // Matched case-sensitively, while the border link types below are matched ignoring case;
        // any other type keeps the plain linkstyle class with no span.
        if ("linkCard".equals(linkType)){

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("media_type", "media_link_card");
            String imgId = "";
            if (!TextUtils.isEmpty(linkImage)) {
                map.put("src", linkImage);
                // Only a non-negative id returned here is written into the img tag as imgContent_
                // followed by the id.
                int id = controller.addMedia(map);
                controller.markNeedLoad(id);
                if (id >= 0) {
                    imgId = "id='imgContent_" + id + "'";
                }
            }

            builder.append("<div class='link_card_section' onclick='toLink("+getDepth()+");'>");
                builder.append("<div class='link_card_icon'>").append("<img ");
                builder.append(imgId);
                builder.append(" src='"+"biz_link_card_icon_default.png"+"'/>");
                builder.append("</div>");
                builder.append("<div class='link_card_content'>");
                    builder.append("<span>").append(encodeText(linkText)).append("</span>");
                if (!TextUtils.isEmpty(linkDesc)){
                    builder.append("<span desc>").append(TextUtils.htmlEncode(linkDesc)).append("</span>");
                }
                builder.append("</div>");
                builder.append("<div class='link_card_enter'>");
                    builder.append("<img src='biz_link_card_enter_icon.png'>");
                builder.append("</div>");
            builder.append("</div>");
        }else{
            if(!TextUtils.isEmpty(linkType)){
                if (linkType.equalsIgnoreCase("borderLink")){
                    linkclassName = "border_link";
                    spanclassName = "border_link_span";
                }else if (linkType.equalsIgnoreCase("borderLinkLight")){
                    linkclassName = "border_light_link";
                    spanclassName = "border_light_link_span";
                }
            }

            // Inline links pass linkId plus depth as one number, e.g. linkId 3 at depth 5 gives
            // toLink(8); others pass the depth alone.
            builder.append("<a class='"+linkclassName+"' onclick='toLink(" + (inline ? linkId + getDepth() : getDepth()) + ");'>").append(encodeText(linkText));
            if (!TextUtils.isEmpty(spanclassName)){
                builder.append("<span class='" + spanclassName + "'></span>");
            }
            builder.append("</a>");
        }

        // The first match only checks presence; String.replace then swaps every occurrence of the
        // anchor text for the built markup.
        int start = html.indexOf(linkAnchor);
        if (start != -1){
            html = html.replace(html.substring(start, start + linkAnchor.length()), builder);
        }
        html = html.toString();

        return html;
    }

    /**
     * Null stays null; any other text is HTML-escaped.
     */
    private static String encodeText(String text){
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
