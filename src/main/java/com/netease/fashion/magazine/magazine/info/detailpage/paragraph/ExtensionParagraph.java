/*
 * Builds a framed HTML block for an extension paragraph and swaps it into page HTML wherever the
 * marker string appears. The block has a header row with the bold 延伸 prefix and the label, then a
 * line that fills the rest of the row, then the content paragraph and a closing border. render
 * rebuilds the block on each call and then does the replacement, so marker, label and content must
 * be set before it runs.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.content.Context;

public class ExtensionParagraph extends HtmlNode {
    private String marker; //标志
    private String label; //标签名
    private String content; //内容
    private String borderColor;
    private boolean night = false;

    public ExtensionParagraph(Context context, String marker, String label, String content) {
        this.marker = marker;
        this.label = label;
        this.content = content;
        // The color is chosen once, at construction, from night. All four border declarations in
        // the block use it.
        borderColor = night ? "#2c4157" : "#93a9dc";
    }

    private String buildBodyHtml() {
        StringBuilder sbBody = new StringBuilder();

        sbBody.append("<div style='width:100%;display:-webkit-box;'>");
        sbBody.append("<div style='display:-webkit-box;'>");
        sbBody.append("<span style='font-size:100%; '>");
        sbBody.append("<b>延伸 • </b>");
        sbBody.append("</span>");
        sbBody.append("<span style='margin:0 8px 0 0;'>" + label + "</span>");
        sbBody.append("</div>");

        // With -webkit-box-flex:1 this div takes the width left after the label and draws the top
        // and right edges. The bottom-left div after the content completes the frame.
        sbBody.append("<div style='height:4px;line-height:4px;display:-webkit-box;-webkit-box-flex:1;margin: 15px 0 0 5px;border-top: 1px solid " + borderColor + "; border-right: 1px solid " + borderColor + ";'>");
        sbBody.append("</div>");
        sbBody.append("</div>");

        // label and content are inserted as given, without escaping, so any markup in them is
        // rendered as HTML.
        sbBody.append("<p>" + content + "</p>");

        sbBody.append("<div style='height:4px; border-bottom: 1px solid " + borderColor + "; border-left: 1px solid " + borderColor + ";'></div>");

        String body = sbBody.toString();
        // wrapDiv receives a class and a 5% margin as an attribute string, and the whole block is
        // placed inside it.
        body = wrapDiv("class='article_special_paragraph' style='margin:5%;'", body);

        return body;
    }

    @Override
    public String render(String html) {
        String body = buildBodyHtml();

        String newContent = html;
        int index = newContent.indexOf(marker);
        if (index != -1) {
            // The substring equals marker, and String.replace swaps every occurrence of it, not
            // only the first one found. If the marker is absent, the html is returned
            // unchanged.
            newContent = newContent.replace(newContent.substring(index, index + marker.length()), body);
        }
        return newContent;
    }
}
