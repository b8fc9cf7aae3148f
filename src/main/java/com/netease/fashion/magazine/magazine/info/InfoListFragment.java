/*
 * Shows a paged list of info articles backed by a cursor. On creation it either requests page 0
 * over the network, or loads the first 20 cached rows of the "information" table through
 * InfoQueryHandler. The network path is taken only when the device is connected and RefreshUtil
 * says a refresh is due. Volley requests carry InfoListRequest. InfoResponseListener swaps in the
 * returned cursor and sets lastPageReached, while InfoErrorListener stops the spinner and undoes
 * the page step. currentPage and pageSize come from BaseListFragment and are shared with those
 * listeners.
 */
package com.netease.fashion.magazine.magazine.info;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.base.activity.BaseListFragment;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.detailpage.InfoDetailsActivity;
import com.netease.fashion.magazine.model.sync.InfoListRequest;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.RefreshUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.MagazineSyncRequest;
import com.netease.fashion.view.adapter.ItemAdapter;

/**
 * Fragment that presents the information list.
 */

public class InfoListFragment extends BaseListFragment {

    static final String TAG = InfoListFragment.class.getSimpleName();

    /**
     * Written by InfoResponseListener and read by canLoadMore, so paging stops after a short page.
     */
    boolean lastPageReached = false;

    /**
     * Only created on the cached-load path in onCreate.
     */
    private AsyncQueryHandler queryHandler;

    /**
     * Load-more advances currentPage before the request, and onLoadMoreFailed steps it back. A
     * refresh resets the page to 0 and records the refresh time for shouldRefresh. With pageSize
     * 20 and page 2, the url ends in "/40-20.html", which is the offset followed by the count.
     */
    private void requestInfoList(boolean loadMore) {
        if (loadMore) {
            currentPage++;
        } else {
            RefreshUtil.markRefreshed(getActivity(), "pref_key_infolist");
            currentPage = 0;
        }
        String url = String.format(
                "http://feed.example/nc/article/list/%s/%d-%d.html",
                "T1414463111571",
                currentPage * pageSize,
                pageSize
        );
        MagazineSyncRequest request = new MagazineSyncRequest<>(
                new InfoListRequest(getActivity(), "T1414463111571", loadMore),
                url,
                new InfoResponseListener(this),
                new InfoErrorListener(this, loadMore)
        );
        VolleyHelper.getRequestQueue(getActivity()).add(request);
    }

    @Override
    protected ListAdapter createAdapter() {
        // Columns map by position to info_cover, info_name and info_date. InfoViewBinder handles
        // cover and date, and the title is left to SimpleCursorAdapter's default text binding.
        String[] from = {
                "info_imgsrc",
                "info_title",
                "info_time"
        };

        // Starts with no cursor. One arrives later from InfoQueryHandler or InfoResponseListener
        // through changeCursor.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.listitem_info,
                null,
                from,
                new int[] { R.id.info_cover, R.id.info_name, R.id.info_date },
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        );

        ImageLoader imageLoader = VolleyHelper.getImageLoader(getActivity());
        // Top padding for the date split line, applied by InfoViewBinder.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.date_padding_top);
        adapter.setViewBinder(new InfoViewBinder(this, imageLoader, paddingTop));

        return adapter;
    }

    @Override
    public boolean canLoadMore() {
        return !lastPageReached;
    }

    @Override
    public void loadMore() {
        requestInfoList(true);
    }

    /**
     * The page a load-more failed to get is asked for again when the footer's retry is tapped.
     */
    void onLoadMoreFailed() {
        // Steps the page back so the retry requests the same offset.
        currentPage--;
        if (getAdapter() != null) {
            getAdapter().setLoadFailed(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NetworkUtil.isNetworkConnected(getActivity())
                && RefreshUtil.shouldRefresh(getActivity(), "pref_key_infolist")) {
            requestInfoList(false);
        }
        else {
             queryHandler = new InfoQueryHandler(this, getActivity().getContentResolver());
            // Any pending query with token 101 is cancelled before a new one starts.
            // InfoQueryHandler only handles that token. The limit and offset ride in the sort
            // clause, so the provider must pass it through into the SQL.
            queryHandler.cancelOperation(101);
            queryHandler.startQuery(101, null,
                    BaseContentProvider.buildUri("information"),
                    null, null, null, "_id ASC limit 20 offset 0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter is an ItemAdapter wrapping the CursorAdapter. The count check keeps
        // taps on extra rows past the cursor, such as the footer, from reaching the details
        // screen. Only the position is passed on.
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        if (adapter != null) {
            CursorAdapter cursorAdapter = (CursorAdapter) adapter.getWrappedAdapter();
            if (cursorAdapter != null && position < cursorAdapter.getCount()) {
                Cursor cursor = (Cursor) cursorAdapter.getItem(position);
                if (cursor != null && !cursor.isClosed()) {
                    InfoDetailsActivity.startByCursor(getActivity(), position);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        requestInfoList(false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
