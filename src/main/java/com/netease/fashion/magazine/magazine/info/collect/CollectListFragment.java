/*
 * Shows the user's collected items as a paged list of titles and opens a detail page when one is
 * tapped. Pages are loaded by LoadCollectTask, which calls onPageLoaded on the main thread. The
 * shared items list backs the SimpleAdapter, so every change to it is followed by
 * notifyDataSetChanged. At most one load task is kept: refresh and load-more cancel the previous
 * task before starting a new one. currentPage and lastPage together decide whether another page
 * may be requested.
 */
package com.netease.fashion.magazine.magazine.info.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.fashion.base.activity.BaseListFragment;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectListFragment extends BaseListFragment {

    private LoadCollectTask loadTask;
    /**
     * Backing list shared with the SimpleAdapter. It is changed in place, never replaced, because
     * the adapter keeps a reference to this same list.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    /**
     * Taken from the first element of each loaded page. Once it is true, canLoadMore returns false
     * and loadMore stops advancing currentPage.
     */
    private boolean lastPage = false;

    /**
     * A null result leaves the list and lastPage unchanged, but the refresh spinner and load-more
     * indicator are still turned off.
     */
    public void onPageLoaded(Pair<Boolean, List<Map<String, Object>>> result, boolean append) {
        if (result != null) {
            lastPage = result.first;
            if (result.second != null) {
                // A first-page load replaces the list; a later page is added to the end.
                if (!append) {
                    items.clear();
                }
                items.addAll(result.second);
                getAdapter().notifyDataSetChanged();
            }
        }

        if (getRefreshLayout() != null) {
            getRefreshLayout().setRefreshing(false);
        }
        if (getAdapter() != null) {
            getAdapter().setLoadingMore(false);
        }
    }

    @Override
    protected ListAdapter createAdapter() {
        int[] componentID = {R.id.title};
        String[] key = {"title"};
        return new SimpleAdapter(getActivity(), items, R.layout.collect_list_item, key, componentID);
    }

    @Override
    public boolean canLoadMore()
    {
        ItemAdapter adapter = getAdapter();
        if (adapter != null)
        {
            ListAdapter inner = adapter.getWrappedAdapter();
            // More pages are possible only while every requested page came back full and the
            // server hasn't marked the last page. For example, with pageSize 20 on page 2, 40 rows
            // allow another page and 35 rows do not.
            if (inner != null && inner.getCount() >= currentPage*pageSize && !lastPage)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void loadMore() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // currentPage advances only while more pages exist, so a call after the last page requests
        // the same page number again.
        if (!lastPage) {
            currentPage++;
        }

        loadTask = new LoadCollectTask(this, currentPage, true);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 &&
                resultCode == Activity.RESULT_OK) {
            // Reads back a list position from the returned intent. A value of -1 or a position
            // past the end leaves the list unchanged.
            int index = data.getIntExtra("param_cursor", -1);
            if (index != -1 && index < items.size()) {
                items.remove(index);
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(R.string.my_fav);
        // Numbering starts at page 1 with 20 rows per page, the same size LoadCollectTask requests
        // from the server.
        currentPage = 1;
        pageSize = 20;

        loadTask = new LoadCollectTask(this, currentPage, false);

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> item = items.get(position);
        // Opens the detail page with the row's document id, title and header image, read with the
        // map keys that LoadCollectTask and StarListApi fill in.
        InfoDetailsActivity.startFromFragment(this, position,
                MapUtils.getString(item, "docid"), MapUtils.getString(item, "title"),
                null, MapUtils.getString(item, "header_img_url"));

    }

    @Override
    public void onRefresh() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Refresh restarts at page 1 with append false, so onPageLoaded replaces the whole list.
        currentPage = 1;
        loadTask = new LoadCollectTask(this, currentPage, false);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view is added to the fragment's root view because setEmptyView only switches
        // the visibility of a view that is already in the layout.
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(R.string.fav_empty_tip);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        emptyView.setTextColor(0xffadadad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((ViewGroup)getView()).addView(emptyView, params);
        getListView().setEmptyView(emptyView);
        getListView().setDivider(getResources().getDrawable(R.drawable.list_item_divider));
    }
}
