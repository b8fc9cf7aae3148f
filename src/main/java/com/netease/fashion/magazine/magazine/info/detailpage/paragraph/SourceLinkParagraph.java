/*
 * Appends a fixed block to the end of the given HTML. The block holds a 查看原文 link that calls the
 * page's goNewsSource() JavaScript function and shows a bundled icon.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

public class SourceLinkParagraph extends HtmlNode {


    private String buildSourceLinkHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<div style=\"position: relative;display: inline-block;width: 100%;margin-top: 10px;\">");
        sb.append("<a href='javascript:goNewsSource()' class='original'>查看原文<img class='original_img' src='./biz_link_card_enter_icon.png'/></a>");
        String body = sb.toString();
        body += "</div>";
        return body;

    }

    @Override
    public String render(String content) {
        String newContent = content + buildSourceLinkHtml();
        return newContent;
    }
}
