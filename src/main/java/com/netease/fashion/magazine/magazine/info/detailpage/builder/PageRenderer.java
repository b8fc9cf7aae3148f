/*
 * Drives a PageSection through a fixed build sequence and returns its HTML, or an empty string
 * when the section has no body. The order of the add* calls sets the order in which nodes join the
 * section's root. The section is released and dropped once its HTML has been taken.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.builder;

public class PageRenderer {
    private PageSection section;

    public PageRenderer(PageSection section) {
        this.section = section;
    }

    public String render() {
        String html = "";
        if (this.section.hasBody()) {

            this.section.buildHtml();
            this.section.addEc();
            this.section.addSource();
            this.section.addAd();
            this.section.addHeader();
            this.section.addSpacer();
            this.section.addSeparator();
            this.section.addMedia();
            this.section.addLinks();
            this.section.addDigest();
            this.section.addSpInfo();

            html = this.section.getHtml();
            this.section.release();
            this.section = null;
        }

        return html;
    }
}
