/*
 * Appends an HTML comment marker carrying the end index to the page HTML, e.g. index 3 yields a
 * comment reading @@EndTagNode_3.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

public class EndTagNode extends HtmlNode{
    private int index;

    public EndTagNode(int endIndex){
        index = endIndex;
    }

    @Override
    public String render(String html) {
        return html + "<!--@@EndTagNode_" + index + "-->";
    }
}
