/*
 * Loads the list of magazine downloads in the background and splits it into finished and
 * in-progress lists, one per page. It then pushes each list into that page's adapter. The three
 * lists are cleared and refilled rather than replaced, so pages that took them by reference stay
 * in step. A download-complete receiver is registered between onStart and onStop. Deleting
 * magazines goes through loadMagazines, which removes the files before relisting.
 */
package com.netease.fashion.magazine.magazine.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.fashion.R;
import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.view.CustomViewpager;
import com.netease.fashion.view.viewpagerIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadTabFragment extends BaseFragment {

	/**
	 * Runs on the main thread from the task's onPostExecute. A null result empties both pages.
	 */
	void updateLists(List<Map<String, Object>> result) {
		allMagazines.clear();
		if (result != null) {
			allMagazines.addAll(result);
		}

		downloadedItems.clear();
		downloadingItems.clear();

		for (Map<String ,Object> item : allMagazines) {
			String mid = MapUtils.getString(item, "mid");
			long downloadId = MagazineDownloadManager.getDownloadId(getActivity(), mid, false);
			boolean isComplete = MagazineDownloadManager.isDownloadComplete(getActivity(), mid, downloadId, false);
			// Each item is placed by asking the download manager whether its download has
			// completed. Any item that is not complete goes to the in-progress list.
			if (isComplete) {
				downloadedItems.add(item);
			} else {
				downloadingItems.add(item);
			}
		}

		// Adapters exist only while a page's view is alive, so pages without a view pick up the
		// lists later through loadItems.
		if (firstPage.getAdapter() != null) {
			firstPage.getAdapter().setItems(downloadedItems);
		}
		if (secondPage.getAdapter() != null) {
			secondPage.getAdapter().setItems(downloadingItems);
		}
	}

	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void setEditMode(boolean editMode) {
		// Receives the inverse of the page's edit flag, so swiping between tabs is enabled only
		// outside edit mode.
		viewPager.setPagingEnabled(editMode);
	}

	public void loadMagazines(String[] magazinesToDelete) {
		// Any earlier load is cancelled first, so an older result is not delivered after a newer
		// request.
		cancelLoadTask();
		// The task reads the activity in its constructor, so it is only created while the fragment
		// is attached.
		if (getActivity() != null) {
			loadTask = new LoadDownloadsTask(this, magazinesToDelete);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public DownloadListFragment getFirstPage() {
		return firstPage;
	}

	public DownloadListFragment getSecondPage() {
		return secondPage;
	}

	/**
	 * Chosen by the page that asks: the second page gets the in-progress list.
	 */
	public List<Map<String, Object>> getCurrentList(DownloadListFragment page) {
		// Any page other than the second, including null, receives the finished list.
		return page == secondPage ? downloadingItems : downloadedItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load starts here, before the pages and their views are created.
		loadMagazines(null);

		setHasOptionsMenu(true);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.action_cache_manage));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_downloads, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the task from delivering results into a destroyed fragment.
		cancelLoadTask();
	}

	@Override
	public void onDestroyView() {
		viewPager = null;
		tabIndicator = null;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		DownloadHelper.registerCompleteReceiver(getActivity(), stateListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		DownloadHelper.unregisterCompleteReceiver(getActivity(), stateListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// New page fragments are created each time the view is built, and firstPage and secondPage
		// are replaced with them.
		firstPage = new DownloadListFragment();
		secondPage = new DownloadListFragment();
		firstPage.setEmptyText(getString(R.string.no_complete_downloads));
		secondPage.setEmptyText(getString(R.string.no_incomplete_downloads));

		viewPager = (CustomViewpager) view.findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);

		DownloadPagerAdapter adapter = new DownloadPagerAdapter(getActivity(), getChildFragmentManager(), firstPage, secondPage);
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setCurrentItem(0);
	}

	private DownloadListFragment firstPage; // finished first
	private DownloadListFragment secondPage; // progressing second

	private CustomViewpager viewPager;
	private TabPageIndicator tabIndicator;
	private LoadDownloadsTask loadTask;
	private List<Map<String, Object>> allMagazines = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> downloadingItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> downloadedItems = new ArrayList<Map<String, Object>>();
	private DownloadStateListener stateListener = new DownloadStateListener(this);
}
