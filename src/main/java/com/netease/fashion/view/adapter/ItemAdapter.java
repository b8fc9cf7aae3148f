/*
 * Presents a wrapped ListAdapter's rows with an optional header in front and a load-more footer
 * behind, and maps outer positions to inner ones so the wrapped adapter only ever sees its own
 * positions. getCount recomputes footer visibility on every call from the flags and the listener,
 * and every setter calls notifyDataSetChanged so the list asks again. Binding the footer is what
 * starts a load: getFooterView sets loadingMore and calls AdapterListener.loadMore. The owner must
 * then report the outcome through setLoadingMore(false), setHasMore or setLoadFailed, or the
 * footer stays a spinner. Changes in the wrapped adapter reach the list through a DataSetObserver.
 */
package com.netease.fashion.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.netease.fashion.magazine.R;
import com.netease.fashion.view.pullrefresh.ItemVisibilityListener;

/**
 * Wraps a list's adapter with an optional header view before its rows and a load-more footer
 * after them. The footer is there while rows are shown, loading more is enabled, more pages
 * exist and the AdapterListener can load more (or a load is running or has failed); when it comes
 * into view it asks the listener to load more. A failed load shows a retry text that loads again
 * on a tap.
 * Changes of the wrapped adapter are passed on.
 */
public class ItemAdapter extends BaseAdapter implements WrapperListAdapter, View.OnClickListener {

    private final Context context;
    private final ListAdapter adapter;
    private final View headerView;
    /**
     * Inflated on first use and reused for every later footer binding; the list's convertView is
     * never used for it.
     */
    private View footerView;

    private AdapterListener adapterListener;
    private ItemVisibilityListener visibilityListener;

    private boolean headerVisible = true;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    /**
     * Set by startLoading as well as by the owner; while true the footer shows progress and does
     * not request another page.
     */
    private boolean loadingMore;
    /**
     * Cleared whenever a new load starts, either through setLoadingMore(true) or a tap on the
     * retry footer.
     */
    private boolean loadFailed;

    public ItemAdapter(Context context, ListAdapter adapter, View headerView) {
        this.context = context;
        this.adapter = adapter;
        this.headerView = headerView;
        if (adapter != null) {
            // Forwards the wrapped adapter's change and invalidation so the list recounts rows
            // together with header and footer.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
        // The footer depends on a listener being set, so the count can change here.
        notifyDataSetChanged();
    }

    public void setVisibilityListener(ItemVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setHeaderVisible(boolean visible) {
        // Only a real change notifies the list and the visibility listener, so repeated calls with
        // the same value do nothing.
        if (headerVisible != visible) {
            headerVisible = visible;
            notifyDataSetChanged();
            if (visibilityListener != null && headerView != null) {
                visibilityListener.onVisibilityChanged(headerView, visible);
            }
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Called with false when a load has ended; the footer may then ask for the next page.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (loadingMore) {
            // Starting a load drops an earlier failure so the footer shows progress instead of the
            // retry text.
            loadFailed = false;
        }
        notifyDataSetChanged();
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        // 1 only when a header view exists and is visible, otherwise 0.
        return headerView != null && headerVisible ? 1 : 0;
    }

    private int getInnerCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean isFooterShown() {
        // loadingMore or loadFailed keep the footer even if canLoadMore has turned false, so a
        // spinner or retry text does not vanish mid-load. Example: header shown, 10 rows, flags
        // allowing, canLoadMore true gives a count of 12; with no rows the footer is hidden and
        // the count is 1.
        return loadMoreEnabled && hasMore && adapterListener != null && getInnerCount() > 0
                && (loadingMore || loadFailed || adapterListener.canLoadMore());
    }

    @Override
    public int getCount() {
        return getHeaderCount() + getInnerCount() + (isFooterShown() ? 1 : 0);
    }

    /**
     * Position in the wrapped adapter, or -1 for the header and the footer.
     */
    private int toInnerPosition(int position) {
        // Example with a visible header and 10 rows: position 0 gives -1 (header), 1 to 10 give 0
        // to 9, and 11 gives 10, out of range, so -1 (footer). Without a header, position 0 maps
        // to 0.
        int inner = position - getHeaderCount();
        return inner >= 0 && inner < getInnerCount() ? inner : -1;
    }

    @Override
    public Object getItem(int position) {
        int inner = toInnerPosition(position);
        return inner == -1 ? null : adapter.getItem(inner);
    }

    @Override
    public long getItemId(int position) {
        int inner = toInnerPosition(position);
        return inner == -1 ? -1 : adapter.getItemId(inner);
    }

    @Override
    public int getViewTypeCount() {
        // Header and footer report ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the list keeps out of
        // its recycled views, so only the wrapped adapter's types are counted.
        return adapter == null ? 1 : adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = toInnerPosition(position);
        return inner == -1 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(inner);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header and footer positions are disabled, so not every item is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int inner = toInnerPosition(position);
        // Header and footer are not clickable as list items; the footer reacts through its own
        // click listener instead.
        return inner != -1 && adapter.isEnabled(inner);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked first; with the header hidden getHeaderCount is 0 and position 0 goes to the
        // wrapped adapter.
        if (position < getHeaderCount()) {
            return headerView;
        }
        int inner = toInnerPosition(position);
        if (inner != -1) {
            return adapter.getView(inner, convertView, parent);
        }
        // Only the last position reaches here, and only while the footer is counted.
        return getFooterView(parent);
    }

    private View getFooterView(ViewGroup parent) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.more_adapter_footer_layout, parent, false);
            footerView.setOnClickListener(this);
        }
        // A failure hides the progress bar and shows the failure text; otherwise the loading hint
        // is shown.
        footerView.findViewById(R.id.progressbar).setVisibility(loadFailed ? View.GONE : View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.text)).setText(loadFailed ? R.string.load_more_failed : R.string.xlistview_hint_loading);
        // Each binding while idle starts one load; after a failure nothing starts until the footer
        // is tapped.
        if (!loadingMore && !loadFailed) {
            startLoading();
        }
        return footerView;
    }

    private void startLoading() {
        // Set before loadMore so anything loadMore does to the flags, such as calling
        // setLoadingMore(false) or setLoadFailed(true), is kept rather than overwritten.
        loadingMore = true;
        // The footer is only shown with a listener set and onClick checks for one, so the listener
        // is non-null here.
        adapterListener.loadMore();
    }

    /**
     * A tap on the footer after a failed load tries again.
     */
    @Override
    public void onClick(View v) {
        if (loadFailed && adapterListener != null) {
            // Failure is cleared before the load starts, and notifyDataSetChanged rebinds the
            // footer to show progress again.
            loadFailed = false;
            startLoading();
            notifyDataSetChanged();
        }
    }
}
