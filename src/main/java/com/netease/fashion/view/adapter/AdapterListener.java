/*
 * Callbacks ItemAdapter uses to decide whether to show its footer and to fetch a page.
 */
package com.netease.fashion.view.adapter;

/**
 * Asked by ItemAdapter when its load-more footer comes into view.
 */
public interface AdapterListener {

    boolean canLoadMore();

    void loadMore();
}
