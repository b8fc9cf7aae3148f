/*
 * Shows one magazine's releases in a list with a cover header, pull-to-refresh, paging and a
 * download selection mode. onCreate derives three request tags from the magazine id and parks the
 * initial CatalogRequest in CacheManager. Refresh and page requests go to the Volley queue under
 * their tags, and one ReleasesResponseListener per request fills the shared releases list that the
 * grid adapter displays. Once releases arrive, loadCoverImage fetches the first release's blurred
 * cover, CoverImageListener shows it, and cropImage starts a CoverCropTask whose result lands in
 * setCoverBitmap as the background. The download menu toggles edit mode, in which checked releases
 * are downloaded, and a scroll listener uses getScrollOffset to show or hide the back-to-top
 * button.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.list.CatalogDefaultRequest;
import com.netease.fashion.magazine.magazine.list.CatalogPageRequest;
import com.netease.fashion.magazine.magazine.list.CatalogRequest;
import com.netease.fashion.magazine.magazine.list.MagazineListBaseFragment;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.CacheManager;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.DisplayUtils;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.ScaledBitmapRequest;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MagazineDetailFragment extends MagazineListBaseFragment implements
        OnClickListener, SelectionCallback {

    /**
     * Background view that receives the cropped cover. It is cleared in onDestroyView, so a crop
     * finishing after that is dropped by setCoverBitmap.
     */
    private ImageView coverImageView;
    /**
     * At most one crop runs at a time, because cropBitmap cancels the previous task before
     * starting a new one.
     */
    private CoverCropTask cropTask;
    /**
     * Set by getHeaderView and cleared in onDestroyView; updateActionState does nothing while it
     * is null.
     */
    private View headerView;
    /**
     * Created in createAdapter, so every selection helper checks it for null first.
     */
    private MagazineGridAdapter gridAdapter;

    /**
     * The three tags are built in onCreate from magazineId. ReleasesResponseListener compares its
     * own tag against them to decide how to apply a response.
     */
    String initialTag;
    String refreshTag;
    String loadMoreTag;

    /**
     * Next page number for load more. It is reset to 2 after an initial or refresh response and
     * incremented after each non-empty page.
     */
    int page = 2;
    private String magazineId;
    private String magazineName;
    private String magazineDesc;
    /**
     * Handed to the adapter in createAdapter and changed in place (clear, addAll) by
     * ReleasesResponseListener.
     */
    List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();

    /**
     * Shown or hidden by MagazineDetailScrollListener; cleared in onDestroyView.
     */
    View backToTopButton;

    /**
     * Reports false while no adapter exists, so the menu then offers select all.
     */
    private boolean isAllSelected() {
        if (gridAdapter == null)
            return false;
        else
            return gridAdapter.isAllChecked();
    }

    /**
     * Registered in onStart and unregistered in onStop, so download completions are only received
     * while the fragment is started.
     */
    private DownloadCompleteReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    /**
     * 240 dp in pixels, set in onViewCreated; for example, density 2 gives 480. It is passed to
     * the cover request and used by the back-to-top check.
     */
    int scrollThreshold = 0;

    int screenHeight = 0;

    /**
     * 存放各个高度的list
     */
    private Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

    /**
     * Needs an attached activity, since the task reads the screen size from it. The thread pool
     * executor lets the crop run alongside other AsyncTasks instead of queuing behind them.
     */
    private void cropBitmap(Bitmap bitmap) {
        if (getActivity() != null) {
            cancelCropTask();
            cropTask = new CoverCropTask(getActivity(), this, bitmap);
            cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Precondition: the view must hold a BitmapDrawable, as it does after CoverImageListener calls
     * setImageBitmap.
     */
    void cropImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            cropBitmap(bitmapDrawable.getBitmap());
        }
    }

    /**
     * Called by CoverCropTask on the UI thread; ignored once the view has been destroyed.
     */
    void setCoverBitmap(Bitmap bitmap) {
        if (coverImageView != null)
            coverImageView.setImageBitmap(bitmap);
    }

    /**
     * A task cancelled here never reaches onPostExecute, so an older crop cannot overwrite a newer
     * one.
     */
    private void cancelCropTask() {
        if (cropTask != null) {
            cropTask.cancel(true);
            cropTask = null;
        }
    }

    /**
     * Counts releases that are neither complete nor known to loadDownloadInfo. This is the number
     * shown in the title after select all; a null or empty list gives 0.
     */
    private int countNotDownloaded() {
        int sum = 0;
        if (releases != null && !releases.isEmpty())
            for (Map<String, Object> map : releases) {
                String mid = MapUtils.getString(map, "mid");
                long id = MagazineDownloadManager.getDownloadId(getActivity(), mid, false);
                boolean isComplete = MagazineDownloadManager.isDownloadComplete(getActivity(),
                        mid, id, false);
                if (!isComplete
                        && !MagazineDownloadManager.loadDownloadInfo(getActivity(), mid, id,
                                null))
                    sum++;
            }
        return sum;
    }

    /**
     * Selecting all reports the count of undownloaded releases as the selection count, and
     * deselecting reports 0.
     */
    private void setAllSelected(boolean selected) {
        if (gridAdapter != null) {
            gridAdapter.setAllChecked(selected);
            onSelectedCountChanged(selected ? countNotDownloaded() : 0);
        }

    }

    /**
     * The title shows the count, or an empty string for 0. invalidateOptionsMenu makes
     * onPrepareOptionsMenu run again with the new state.
     */
    @Override
    public void onSelectedCountChanged(int selectedCount) {

        Activity activity = getActivity();
        if (activity != null) {
            getActionBar().setTitle(String.valueOf(selectedCount));
            if (selectedCount == 0)
                getActionBar().setTitle("");
            activity.invalidateOptionsMenu();
        }

    }

    public boolean isEditing() {
        return gridAdapter != null && gridAdapter.isEditMode();
    }

    /**
     * Does nothing when the fragment has no view yet or any more.
     */
    final void setProgressHidden(boolean hidden) {
        if (getView() != null) {
            ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressbar);
            progress.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    final void setEmptyViewHidden(boolean hidden) {
        if (getView() != null) {
            RelativeLayout emptyView = (RelativeLayout) getView().findViewById(R.id.empty_view);
            emptyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Entering the mode logs an event; leaving it resets the title to empty through
     * onSelectedCountChanged(0).
     */
    public void setDownloadMode(boolean checkable) {
        if (checkable)
            StatsReporter.logEvent(getActivity(), "click_download");
        else {
            onSelectedCountChanged(0);
        }
        if (gridAdapter != null) {
            gridAdapter.setEditMode(checkable);
        }
    }

    /**
     * Load more stays disabled while no releases are held. Nothing changes until the header
     * exists.
     */
    private void updateActionState() {
        if (headerView != null) {
            boolean empty = releases.isEmpty();
            if (getAdapter() != null) {
                getAdapter().setLoadMoreEnabled(!empty);
            }
        }
    }

    /**
     * Precondition: headerView, the fragment's root view and magazineId must all be non-null. The
     * footer lives in the root view, not in the header. Two magazine ids get their own logo and
     * colours with the subtitle hidden; any other id gets the default artwork. Each branch falls
     * back to a fixed title when the description is empty.
     */
    private void bindHeader() {
        TextView titleView = ((TextView) headerView.findViewById(R.id.magazine_title));
        titleView.setText(magazineName);

        TextView subtitleView = ((TextView) headerView.findViewById(R.id.magazine_subtitle));
        subtitleView.setText(magazineDesc);

        ImageView logo = (ImageView) headerView.findViewById(R.id.magazine_logo);
        ImageView headerLayout = (ImageView) headerView.findViewById(R.id.header_layout);
        ImageView footerLayout = (ImageView) getView().findViewById(R.id.footer_layout);

        if (magazineId.equals("fashion_igirl")) {
            logo.setImageResource(R.drawable.cover_igirl);
            subtitleView.setVisibility(View.GONE);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_igirl));
            footerLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_igirl));
            if (TextUtils.isEmpty(magazineDesc))
                titleView.setText(getString(R.string.magazine_igirl));
        } else if (magazineId.equals("fashion_singles")) {
            logo.setImageResource(R.drawable.cover_singles);
            subtitleView.setVisibility(View.GONE);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_ismp));
            footerLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_ismp));
            if (TextUtils.isEmpty(magazineDesc))
                titleView.setText(getString(R.string.magazine_ismp));
        } else {
            logo.setImageResource(R.drawable.cover_art2);
            subtitleView.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundResource(R.drawable.cover_art1);
            footerLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));
            if (TextUtils.isEmpty(magazineDesc))
                titleView.setText(getString(R.string.magazine_art));
        }
    }

    /**
     * Works only in edit mode and skips positions outside the releases list. Each checked release
     * that is not complete is downloaded, or triggers a failure toast when offline. An exception
     * on one position is ignored so the remaining positions are still processed.
     */
    private void downloadSelected() {
        if (!isEditing())
            return;
        StatsReporter.logEvent(getActivity(), "click_start_download");
        int[] positions = gridAdapter.getCheckedPositions();
        if (positions == null || positions.length == 0)
            return;
        for (int i = 0; i < positions.length; i++) {
            int position = positions[i];
            if (position < 0 || position >= releases.size())
                continue;
            try {
                String mid = MapUtils.getString(releases.get(position), "mid");
                long id = MagazineDownloadManager.getDownloadId(getActivity(), mid, false);
                boolean isComplete = MagazineDownloadManager.isDownloadComplete(getActivity(),
                        mid, id, false);
                if (!isComplete) {
                    if (NetworkUtil.isNetworkConnected(getActivity())) {
                        startDownload(releases.get(position), mid);
                    } else {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.download_failed), Toast.LENGTH_LONG)
                                .show();
                    }

                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Stores the request in CacheManager under initialTag instead of adding it to the Volley
     * queue. Its listener carries initialTag, so the result is handled as an initial load.
     * onDestroy removes the entry.
     */
    private void loadInitialReleases() {
        ReleasesResponseListener listener = new ReleasesResponseListener(this, initialTag);
        CacheManager.put(initialTag, new CatalogRequest(getActivity(), magazineId, listener));
    }

    /**
     * The tag lets stopRefresh, and RequestTagFilter in onDestroy, cancel this request.
     */
    final void refreshReleases() {
        ReleasesResponseListener listener = new ReleasesResponseListener(this, refreshTag);
        CatalogDefaultRequest request = new CatalogDefaultRequest(getActivity(), magazineId,
                listener, listener);
        request.setTag(refreshTag);
        VolleyHelper.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Asks for the page number currently in page; the listener advances it only when that page
     * returns releases.
     */
    private void loadMoreReleases() {
        ReleasesResponseListener listener = new ReleasesResponseListener(this, loadMoreTag);
        CatalogPageRequest request = new CatalogPageRequest(getActivity(), magazineId, page,
                listener, listener);
        request.setTag(loadMoreTag);
        VolleyHelper.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Cancels queued refresh requests and stops the pull-to-refresh spinner. It is called on
     * refresh success and failure, and when a load more starts.
     */
    final void stopRefresh() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VolleyHelper.getRequestQueue(activity).cancelAll(refreshTag);
            getRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * Cancels queued page requests and clears the loading footer. onRefresh calls it so a refresh
     * does not race a page load.
     */
    final void stopLoadMore() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VolleyHelper.getRequestQueue(activity).cancelAll(loadMoreTag);
            if (getAdapter() != null) {
                getAdapter().setLoadingMore(false);
            }
        }
    }

    /**
     * Does nothing until the view exists and releases are held; the cover URL always comes from
     * the first release. The request is blurred with radius 20 and delivered to
     * CoverImageListener, while failures go to CoverErrorListener.
     */
    final void loadCoverImage() {
        if (getView() == null || releases == null || releases.isEmpty())
            return;
        updateActionState();
        String url = MapUtils.getString(releases.get(0), "cover");

        ImageView imageView = (ImageView) headerView.findViewById(R.id.magazine_cover);
        ScaledBitmapRequest request = new ScaledBitmapRequest(url, 48, DeviceUtil
                .getScreenWidth(getActivity()), scrollThreshold, new CoverImageListener(this,
                imageView), new CoverErrorListener(this));
        request.setBlur(getActivity(), true, 20f);
        VolleyHelper.getRequestQueue(getActivity()).add(request);
    }

    /**
     * The fragment serves as the adapter's click listener and as its selection callback.
     */
    @Override
    protected ListAdapter createAdapter() {
        gridAdapter = new MagazineGridAdapter(getActivity(), releases, this, this);
        gridAdapter.setSelectionListener(this);
        return gridAdapter;
    }

    /**
     * Any exception from the indicator call is ignored, so the activity's selection mode and the
     * menu refresh still run.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onEditModeChanged(boolean editMode) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                getActionBar().setHomeAsUpIndicator(
                        isEditing() ? R.drawable.ic_cancel : R.drawable.actionbar_drawer_indicator);
            } catch (Exception e) {
            }
            if (activity instanceof MagazineListActivity) {
                MagazineListActivity listActivity = (MagazineListActivity) activity;
                listActivity.setSelectionMode(editMode);
            }
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Refreshing the menu flips the select-all item's title.
     */
    @Override
    public void onAllCheckedChanged(boolean allChecked) {
        Activity activity = getActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    /**
     * Inflates a fresh header each time and binds it immediately, which also stores it in
     * headerView.
     */
    @Override
    protected View getHeaderView() {
        headerView = View.inflate(getActivity(), R.layout.listview_magazine_detail_header, null);
        bindHeader();
        return headerView;
    }

    /**
     * Paging is offered only once at least 12 releases are held; for example, 11 releases mean no
     * load more.
     */
    @Override
    public boolean canLoadMore() {
        return releases != null && releases.size() >= 12;
    }

    /**
     * Any running refresh is cancelled once the page request has been queued.
     */
    @Override
    public void loadMore() {
        this.loadMoreReleases();
        stopRefresh();
    }

    /**
     * Grid cells open a magazine only outside edit mode. try_again re-sends a refresh, shows the
     * spinner and hides the empty view; back_btn jumps to the top of the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (MagazineGridAdapter.cellViewIds.contains(id) && !isEditing()) {
            onMagazineClick((Map<String, Object>) v.getTag(), v);
        } else if (id == R.id.try_again) {
            refreshReleases();
            setProgressHidden(false);
            setEmptyViewHidden(true);
        } else if (id == R.id.back_btn) {
            getListView().setSelection(0);
        }
    }

    /**
     * The tags depend on magazineId, so the arguments must be read first. The initial load is
     * queued only when no releases are held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            magazineId = bundle.getString("magazine_id");
            magazineName = bundle.getString("magazine_name");
            magazineDesc = bundle.getString("magazine_desc");
        }
        initialTag = String.format(cacheKeyFormat, magazineId);
        refreshTag = String.format(refreshKeyFormat, magazineId);
        loadMoreTag = String.format(loadMoreKeyFormat, magazineId);
        if (releases.isEmpty()) {
            loadInitialReleases();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.magazine_download, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gridview_magazine_detail, container, false);
    }

    /**
     * Cancels the fragment's refresh, load-more and ad-refresh requests, then drops its cached ad
     * and initial entries.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel all request in queue
        VolleyHelper.getRequestQueue(getActivity()).cancelAll(new RequestTagFilter(this));

        CacheManager.remove(adCacheKey);
        CacheManager.remove(initialTag);
    }

    /**
     * Clearing these views makes late callbacks such as setCoverBitmap skip them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView = null;
        backToTopButton = null;
        coverImageView = null;
    }

    /**
     * Cells are handled through onClick, so item clicks are left empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * While editing, downloadSelected must run before setDownloadMode(false), because it returns
     * early outside edit mode. Home leaves edit mode first and only closes the activity when not
     * editing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isEditing()) {
                    setDownloadMode(false);
                } else if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.menu_select:
                setAllSelected(!isAllSelected());
                break;
            case R.id.menu_download:
                if (isEditing()) {
                    downloadSelected();
                    setDownloadMode(false);
                } else
                    setDownloadMode(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * The download item's title depends on edit mode. The select item is visible only while
     * editing, and its title switches between select all and unselect all.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean isEditing = isEditing();
        MenuItem downloadItem = menu.findItem(R.id.menu_download);
        if (downloadItem != null)
            downloadItem.setTitle(isEditing ? R.string.menu_download_start
                    : R.string.menu_download_cancel);

        MenuItem item = menu.findItem(R.id.menu_select);
        if (item != null) {
            item.setVisible(isEditing);
            item.setTitle(isAllSelected() ? R.string.menu_unselect_all : R.string.menu_select_all);
        }

    }

    /**
     * Stops any page load before starting the refresh.
     */
    @Override
    public void onRefresh() {
        stopLoadMore();
        refreshReleases();
    }

    /**
     * Re-notifies the list adapter every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CacheManager.contains(initialTag)) {
        }
        AdapterRefresher.notifyAdapter(getView(), R.id.item_list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop.
        DownloadHelper.registerCompleteReceiver(getActivity(), downloadReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadHelper.unregisterCompleteReceiver(getActivity(), downloadReceiver);
    }

    /**
     * View lookups and sizes are set up here because they need the inflated layout. For example,
     * density 3 makes scrollThreshold 720 pixels.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateActionState();
        ImageView emptyImage = (ImageView) getView().findViewById(R.id.try_again);
        emptyImage.setOnClickListener(this);

        backToTopButton = view.findViewById(R.id.back_btn);
        backToTopButton.setOnClickListener(this);
        coverImageView = (ImageView) view.findViewById(R.id.cover_bg);
        screenHeight = DeviceUtil.getScreenHeight(getActivity());
        scrollThreshold = (int) (240 * DisplayUtils.getDensity(getActivity()));

        ListView list = (ListView) view.findViewById(R.id.item_list);
        list.setVerticalScrollBarEnabled(false);
        list.setOnScrollListener(new MagazineDetailScrollListener(this));

        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(0xffff0084, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Estimates pixels scrolled as the part of the first visible child above the top, plus the
     * recorded heights of all earlier positions. Positions never recorded add nothing. Example:
     * first visible position 2 with top -30 and recorded heights 400 and 150 gives 30 + 400 + 150
     * = 580. Requires the fragment's view to exist.
     */
    final int getScrollOffset() {
        View firstChild = null;
        ListView list = (ListView) getView().findViewById(R.id.item_list);

        firstChild = list.getChildAt(0);
        int scrollY = 0;

        if (firstChild != null) {
            scrollY = -firstChild.getTop();
            // 存储第一个可见的item的高度
            itemHeights.put(list.getFirstVisiblePosition(), firstChild.getHeight());
            for (int i = 0; i < list.getFirstVisiblePosition(); i++) {
                if (itemHeights.get(i) != null) {
                    scrollY += itemHeights.get(i);
                }// 累加该位置item的高度
            }
        }
        return scrollY;
    }
}
