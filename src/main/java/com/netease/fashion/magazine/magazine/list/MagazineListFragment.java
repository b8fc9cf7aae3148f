/*
 * Shows the magazine catalog as a grid below a header pager of ad items, and drives three kinds of
 * load: a cached first load in onCreate, pull-to-refresh, and paged load-more. Each load carries a
 * ReleaseListener bound to its key, and that listener writes the shared items, downloadStatus and
 * pageIndex fields and calls back into stopRefresh, stopLoadMore or refreshData. Two broadcast
 * receivers and a visibility listener also write these fields or redraw the adapter. onDestroy
 * cancels the tagged requests, drops the cache entries and unregisters the receivers.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.volley.RequestQueue;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.list.detail.MagazineListActivity;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.magazine.list.head.AdListRequest;
import com.netease.fashion.magazine.magazine.list.head.AdPagerAdapter;
import com.netease.fashion.magazine.magazine.list.head.AdWebRequest;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.CacheManager;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.Indicator;
import com.netease.fashion.view.ViewPagerWithIndicator;
import com.netease.fashion.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Magazine grid with a header pager. Each request kind is told apart by a key built from category:
 * cacheKey for the cached first load, refreshKey for pull-to-refresh, loadMoreKey for paging.
 */
public class MagazineListFragment extends MagazineListBaseFragment implements View.OnClickListener {
    /**
     * Set in getHeaderView and cleared in onDestroyView; HeadMagazineListener refreshes its pager,
     * and updateHeaderVisibility checks it for null.
     */
    View headerView;
    /**
     * Null between onDestroyView and the next onViewCreated, which is why every listener checks it
     * before use.
     */
    ItemAdapter itemAdapter;
    private ViewPagerWithIndicator headPager;
    String cacheKey;
    String refreshKey;
    String loadMoreKey;
    private String category;
    /**
     * Next page to request. It starts at 2 and every replace resets it to 2, so the first
     * load-more after a refresh asks for page 2; each page that returns rows adds one, so after
     * two such pages it is 4.
     */
    int pageIndex = 2;

    /**
     * Catalog rows given to MagazineGridAdapter; listeners clear or extend this list and then
     * notify the adapter.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Download state per magazine file name, filled from the server's download_status map and
     * updated by both receivers.
     */
    HashMap<String, Object> downloadStatus = new HashMap<String, Object>();
    /**
     * Header pager entries given to AdPagerAdapter and replaced by HeadMagazineListener.
     */
    List<Map<String, Object>> headItems = new ArrayList<Map<String, Object>>();

    /**
     * Both receivers are created with the fragment and live for its whole lifetime, not just while
     * the view exists.
     */
    private DownloadCompleteReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    private MagazineDeleteReceiver deleteReceiver = new MagazineDeleteReceiver(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemAdapter = getAdapter();
        itemAdapter.setVisibilityListener(new VisibilityListener(this));
        updateHeaderVisibility();
    }

    @Override
    protected ListAdapter createAdapter() {
        // The grid reads items and downloadStatus, so writes to those fields show up on the next
        // notify.
        return new MagazineGridAdapter(getActivity(), items, downloadStatus, this, this);
    }

    @Override
    protected View getHeaderView() {
        headerView = View.inflate(getActivity(), R.layout.magazine_list_header, null);
        headPager = (ViewPagerWithIndicator) headerView.findViewById(R.id.head_pager);
        headPager.setAspectRatio(0.41666666F);
        headPager.setIndicator((Indicator) headerView.findViewById(R.id.head_pager_indicator));
        // The pager shows whatever HeadMagazineListener last copied into headItems.
        AdPagerAdapter headPagerAdapter = new AdPagerAdapter(getActivity(), headItems, this);
        headPager.setAdapter(headPagerAdapter);
        return headerView;
    }

    @Override
    public boolean canLoadMore() {
        // Paging is offered only once a full first page (3 groups) is shown, so a shorter list or
        // a null one never asks for more.
        return items != null && items.size() >= 3;
    }

    @Override
    public void loadMore() {
        loadMoreData();
        // Cancels any in-flight refresh (tag refreshKey), so a refresh reply cannot replace the
        // list while this page is appended.
        stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Grid cells carry their row map as tag; the set of cell ids comes from
        // MagazineGridAdapter.cellViewIds.
        if (MagazineGridAdapter.cellViewIds.contains(id)) {
            Map<String, Object> itemMap = (Map<String, Object>) v.getTag();
            onMagazineClick(itemMap, v);

        } else if (id == R.id.head_item) {
            String url = MapUtils.getString((Map<String, Object>) v.getTag(), "url");
            String stitle = MapUtils.getString(((Map<String, Object>) v.getTag()), "stitle");
            String title = MapUtils.getString(((Map<String, Object>) v.getTag()), "title");
            // Both a non-empty url and stitle are needed. An stitle of app opens a confirm dialog
            // for an APK download, an stitle starting with webview opens the url in HeadAdWebview,
            // and any other value does nothing.
            if (!TextUtils.isEmpty(url) && !stitle.isEmpty()) {
                if (stitle.equals("app")) {
                    // Closes any earlier confirm dialog before a new one is assigned to
                    // confirmDialog.
                    dismissConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString("DIALOG_PARAM_APK_URL", url);
                    args.putString("DIALOG_PARAM_APK_TITLE", title);

                    // Every # in head_download is replaced by the item title, so a text like "Get
                    // #?" with title X reads "Get X?".
                    confirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.index_download_title),
                            getString(R.string.head_download).replace("#",title),
                            getString(R.string.index_download_confirm),
                            getString(R.string.index_download_cancel),
                            "app", args);
                    // The fragment receives the dialog result, with the apk url and title carried
                    // in args.
                    confirmDialog.setListener(MagazineListFragment.this);
                    confirmDialog.show();
                } else if (stitle.startsWith("webview")) {
                    Intent intent = new Intent(getActivity(), HeadAdWebview.class);
                    intent.putExtra("PARAM_URL", url);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.subtitle) {
            // A tap on a section subtitle opens that magazine's release list.
            openMagazineDetail(((Map<String, Object>) v.getTag()));
        }
    }

    private void openMagazineDetail(Map<String, Object> map) {
        // The nick field is used as the magazine id both for the stats event and for the detail
        // screen.
        String magazineId = MapUtils.getString(map, "nick");
        String name = MapUtils.getString(map, "name");
        String description = MapUtils.getString(map, "description");
        StatsReporter.logEventWithParam(getActivity(), "click_more", magazineId);

        Intent intent = new Intent(getActivity(), MagazineListActivity.class);
        intent.putExtra("magazine_id", magazineId);
        intent.putExtra("magazine_desc", description);
        intent.putExtra("magazine_name", name);
        startActivity(intent);
    }

    /**
     * Shows the grid header only when headItems has entries. It does nothing until both the header
     * view and the adapter exist, so it is called from onViewCreated and again after header data
     * arrives.
     */
    final void updateHeaderVisibility() {
        if (headerView != null) {
            boolean hasHeadItems = !headItems.isEmpty();
            if (itemAdapter != null) {
                itemAdapter.setHeaderVisible(hasHeadItems);
            }
        }
    }

    private void loadInitialData() {
        HeadMagazineListener listener = new HeadMagazineListener(this);
        // First load goes through CacheManager. ReleaseListener keyed with cacheKey treats the
        // result as a replace, and an empty result falls back to refreshData.
        CacheManager.put(adCacheKey, new AdWebRequest(getActivity(),listener));

        ReleaseListener catalogListener = new ReleaseListener(this, cacheKey);
        CacheManager.put(cacheKey, new CatalogRequest(getActivity(), category, catalogListener));
    }

    final void refreshData() {
        HeadMagazineListener listener = new HeadMagazineListener(this);
        // One listener handles both success and error.
        AdListRequest headRequest = new AdListRequest(getActivity(), listener, listener);
        // Tagged adCacheKey, not refreshKey, so stopRefresh leaves it running.
        headRequest.setTag(adCacheKey);
        VolleyHelper.getRequestQueue(getActivity()).add(headRequest);

        ReleaseListener catalogListener = new ReleaseListener(this, refreshKey);
        // Tagged refreshKey, so the stopRefresh call in loadMore cancels it; if it completes, its
        // ReleaseListener replaces the list.
        CatalogDefaultRequest catalogRequest = new CatalogDefaultRequest(getActivity(), category, catalogListener, catalogListener);
        catalogRequest.setTag(refreshKey);
        VolleyHelper.getRequestQueue(getActivity()).add(catalogRequest);
    }

    private void loadMoreData() {
        ReleaseListener catalogListener = new ReleaseListener(this, loadMoreKey);
        // Asks for page pageIndex. ReleaseListener raises it only when the page has rows, so after
        // an empty or failed page the same number is requested next time.
        CatalogPageRequest pageRequest = new CatalogPageRequest(getActivity(), category, pageIndex, catalogListener, catalogListener);
        pageRequest.setTag(loadMoreKey);
        VolleyHelper.getRequestQueue(getActivity()).add(pageRequest);
    }

    final void stopRefresh() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            RequestQueue requestQueue = VolleyHelper.getRequestQueue(activity);
            // Only requests tagged refreshKey are cancelled; the head request is tagged adCacheKey
            // and keeps running.
            requestQueue.cancelAll(refreshKey);
            getRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * Cancels pending page requests and clears the adapter's loading-more state; it does nothing
     * when the fragment has no activity.
     */
    final void stopLoadMore() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            RequestQueue requestQueue = VolleyHelper.getRequestQueue(activity);
            requestQueue.cancelAll(loadMoreKey);
            if (itemAdapter != null) {
                itemAdapter.setLoadingMore(false);
            }
        }
    }


    @Override
    public void onRefresh() {
        // Pending page requests are cancelled first so a late page cannot be appended to the list
        // that the refresh is about to replace.
        stopLoadMore();
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must be set before loadInitialData, which uses cacheKey, and before any listener
        // compares against them.
        category = "id_all_manazine";
        cacheKey = String.format(cacheKeyFormat, category);
        refreshKey = String.format(refreshKeyFormat, category);
        loadMoreKey = String.format(loadMoreKeyFormat, category);
        // The cached first load runs only while items is empty.
        if (items.isEmpty()) {
            loadInitialData();
        }

        // Both receivers stay registered until onDestroy, outliving the view.
        DownloadHelper.registerCompleteReceiver(getActivity(), downloadReceiver);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.fashion.magazine.action.MAGAZINE_DELETE");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(deleteReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CacheManager.contains(cacheKey)) {
        }
        // Redraws the grid on every resume so that downloadStatus changes made while the fragment
        // was away are shown.
        AdapterRefresher.notifyAdapter(getView(),R.id.item_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(getActivity());
        // Cancels the outstanding requests matched by MagazineRequestFilter, then removes the two
        // CacheManager entries that loadInitialData put.
        requestQueue.cancelAll(new MagazineRequestFilter(this));
        CacheManager.remove(adCacheKey);
        CacheManager.remove(cacheKey);

        // Unregistered through the same activity that was used for registration in onCreate.
        DownloadHelper.unregisterCompleteReceiver(getActivity(), downloadReceiver);

        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(deleteReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped here; callbacks null-check itemAdapter before using it.
        headerView = null;
        itemAdapter = null;
        headPager = null;
    }
}
