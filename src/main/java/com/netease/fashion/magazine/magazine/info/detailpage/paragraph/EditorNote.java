/*
 * Appends a right-aligned editor credit paragraph to the end of the page HTML, with the name
 * HTML-escaped; a null or empty name leaves the HTML unchanged.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.text.TextUtils;

public class EditorNote extends HtmlNode{

    private String editor;

    public EditorNote(String content){
        editor = content;
    }

    @Override
    public String render(String html) {
        if( !TextUtils.isEmpty(editor) ) {
            html += "<p align=\"right\">（责任编辑："+TextUtils.htmlEncode(editor)+"）</p>";
        }
        return html;
    }
}
