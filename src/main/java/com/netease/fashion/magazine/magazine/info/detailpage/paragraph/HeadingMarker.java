/*
 * Turns paired comment markers in the page HTML into styled blocks: H1 and H2 headings, an intro
 * block labelled 导语 and a closing block labelled 结语. addHeadings counts each marker and calls
 * insertMarkers only when the count is positive and even. insertMarkers puts the opening div after
 * every odd occurrence and the closing div before every even one. Marker types are handled in the
 * order H1, PRE, H2, END, and the intro block is skipped when hideDigest is set.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import com.netease.fashion.util.Md5Util;

public class HeadingMarker extends HtmlNode{
    /**
     * Walks the occurrences of fromStartTag in pairs. Example with text between two H1 markers:
     * the first search from 0 finds the marker at 0 and the start div goes in at 11, right after
     * it. diff then skips the marker plus the inserted div, so the next search lands on the second
     * marker, and the closing div is inserted before it. If an insert throws, the loop stops and
     * earlier insertions stay.
     */
    private void insertMarkers(StringBuilder builder, int count, String startMarker, String endMarker, String fromStartTag){
        int diff = 0;
        int begin = 0;
        for(int i = 0; i < count; i++) {
            try {
                if(i % 2 == 0) {
                    //insert startMarker right after the marker comment fromStartTag
                    begin = builder.indexOf(fromStartTag, begin + diff);
                    builder.insert(begin + fromStartTag.length(), startMarker);
                    diff = fromStartTag.length() + startMarker.length();
                } else {
                    begin = builder.indexOf(fromStartTag, begin + diff);
                    builder.insert(begin, endMarker);//end tag is inserted before fromStartTag
                    diff = fromStartTag.length() + endMarker.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private boolean hideDigest;
    public HeadingMarker(boolean hideDigest){
        this.hideDigest = hideDigest;
    }
    private String addHeadings(String content) {
        StringBuilder builder = new StringBuilder(content);
        final String digestTagStyle = "<span class='digesttagstyle'>";
        final String divEndTag = "</div>";

        final String h1StartTag = "<div class='h1style contentpaddingstyle'>";
        final String h1EndTag = divEndTag;
        final String h1FromTag = "<!--@@H1-->";

        final String h2StartTag = "<div class='h2style contentpaddingstyle'>";
        final String h2EndTag = divEndTag;
        final String h2FromTag = "<!--@@H2-->";

        final String preStartTag = "<div class='digeststyle_start'> " + digestTagStyle + "导语" + "</span>";
        final String preEndTag = divEndTag;
        final String preFromTag = "<!--@@PRE-->";

        final String endStartTag = "<div class='digeststyle_start'> " + digestTagStyle  + "结语" + "</span>";
        final String endEndTag = divEndTag;
        final String endFromTag = "<!--@@END-->";

        int h1Count = Md5Util.countOccurrences(builder, h1FromTag);
        int preCount  = Md5Util.countOccurrences(builder, preFromTag);
        int h2Count = Md5Util.countOccurrences(builder, h2FromTag);
        int endCount = Md5Util.countOccurrences(builder, endFromTag);
        if(h1Count > 0 && h1Count % 2 == 0) {
            insertMarkers(builder, h1Count, h1StartTag, h1EndTag, h1FromTag);//H1 tag
        }
        if(!hideDigest && preCount > 0 && preCount % 2 == 0) {
            insertMarkers(builder, preCount, preStartTag, preEndTag, preFromTag);//pre block (导语) tag
        }
        if(h2Count > 0 && h2Count % 2 == 0) {
            insertMarkers(builder, h2Count, h2StartTag, h2EndTag, h2FromTag);//H2 tag
        }
        if(endCount > 0 && endCount % 2 == 0) {//end block (结语) tag
            insertMarkers(builder, endCount, endStartTag, endEndTag, endFromTag);
        }

        return builder.toString();
    }

    @Override
    public String render(String html) {
        return addHeadings(html);
    }
}
