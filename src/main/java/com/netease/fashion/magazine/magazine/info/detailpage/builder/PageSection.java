/*
 * Only declares methods. Which add steps an implementation fills, and in what order they run, rest
 * with the implementing class and PageRenderer.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.builder;

/**
 * The steps PageRenderer runs, in its order, to turn an article into the page body.
 */
public interface PageSection {
    boolean hasBody();

    void buildHtml();

    void addEc();

    void addSource();

    void addAd();

    void addHeader();

    void addSpacer();

    void addSeparator();

    void addMedia();

    void addLinks();

    void addDigest();

    void addSpInfo();

    String getHtml();

    void release();
}
