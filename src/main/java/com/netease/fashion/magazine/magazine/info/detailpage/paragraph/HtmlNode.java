/*
 * Base type for page fragments: each render takes the HTML built so far and returns the next
 * version, so nodes can be chained. The static helpers build div, link and img markup from a
 * preformatted attribute string. depth is a per-node number that LinkNode passes to its toLink
 * click handler.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.text.TextUtils;

public abstract class HtmlNode{
    private int depth;
    public abstract String render(String html);

    /**
     * Same as wrapLink with no onclick, so no anchor or mask is added.
     */
    protected static String wrapDiv(String divAttr, String content){
        return wrapLink(divAttr, content, null);
    }

    protected static String wrapLink(String linkAttr, String content, String onclick){
        StringBuilder builder = new StringBuilder();
        if (linkAttr == null){
            linkAttr = "";
        }

        // With a click script, the div is nested in an inline-block anchor preceded by a mask div;
        // the anchor is closed after the div below.
        if (!TextUtils.isEmpty(onclick)){
            builder.append("<a class='active' style='display: inline-block;' href='javascript:");
            builder.append(onclick).append("'>");
            builder.append("<div class='mask'></div>");
        }

        builder.append("<div ");
        builder.append(linkAttr);
        builder.append(" >");
        builder.append(content);
        builder.append("</div>");
        if (!TextUtils.isEmpty(onclick)){
            builder.append("</a>");
        }
        return builder.toString();
    }

    protected static String imgTag(String imgAttr, String content){
        StringBuilder builder = new StringBuilder();
        // Null content gives a self-closing img; otherwise the content is placed between an
        // opening and a closing img tag.
        if (content == null){
            builder.append("<img ")
                    .append(imgAttr)
                    .append(" />");
        }else{
            builder.append("<img ")
                    .append(imgAttr)
                    .append(" >");
            builder.append(content);
            builder.append("</img>");
        }
        return builder.toString();
    }

    protected static String linkTag(String linkAttr, String content, String onclick){
        StringBuilder builder = new StringBuilder();
        if (linkAttr == null){
            linkAttr = "";
        }

        builder.append("<div><a ");
        builder.append(linkAttr);
        builder.append(" href='javascript:");
        // Without onclick the href runs void(), and no mask div is added.
        if (!TextUtils.isEmpty(onclick)){
            builder.append(onclick);
        }else{
            builder.append("void()");
        }
        builder.append("'>");
        if (!TextUtils.isEmpty(onclick)){
            builder.append("<div class='mask'></div>");
        }
        builder.append(content).append("</a></div>");
        return builder.toString();
    }

    public void setDepth(int depth){
        this.depth = depth;
    }

    public int getDepth(){
        return this.depth;
    }
}
