package com.netease.fashion.view;

/**
 * Two no-argument callbacks of XListView: pulled down to refresh, and pulled up to load more.
 */
public interface ActionCallbacks {

    public void onRefresh();

    public void onLoadMore();
}
