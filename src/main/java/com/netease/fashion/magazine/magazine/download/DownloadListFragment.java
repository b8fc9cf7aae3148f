/*
 * Shows one page of the download screen, listing either finished or in-progress magazines in a
 * three-column grid. The list is the parent DownloadTabFragment's own list object, taken by
 * reference, so the parent's refreshes reach this page. Edit mode shows checkboxes, a select-all
 * toggle and a delete action. Delete cancels the downloads, asks the parent to reload while
 * removing the files, and broadcasts the removed magazine ids. The adapter reports selection
 * changes back through SelectionCallback, which drives the action bar title and a rebuild of the
 * options menu.
 */
package com.netease.fashion.magazine.magazine.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.fashion.R;
import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity;
import com.netease.fashion.magazine.magazine.list.detail.MagazineGridAdapter;
import com.netease.fashion.magazine.magazine.list.detail.SelectionCallback;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadListFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {

	private DownloadListAdapter adapter;
	private String emptyText;
	/**
	 * Stays an empty private list until loadItems replaces it with the parent's list.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Tapping a cell opens a magazine only when not editing and only when its download has
	 * completed. Taps on unfinished items do nothing.
	 */
	private void openMagazineIfDownloaded(Map<String, Object> item) {
		if (!isInEditMode()) {
			String mid = MapUtils.getString(item, "mid");
			long downloadId = MagazineDownloadManager.getDownloadId(getActivity(), mid, false);
			boolean isComplete = MagazineDownloadManager.isDownloadComplete(getActivity(), mid, downloadId, false);
			if (isComplete) {
				openMagazine(mid);
			}
		}
	}

	/**
	 * An empty or null mid is ignored. The new-task flag is added to the launch intent.
	 */
	private void openMagazine(String mid) {
		if (!TextUtils.isEmpty(mid)) {
			Intent intent = new Intent();
			intent.putExtra("mid", mid);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(getActivity(), MagazineFramentActivity.class);
			getActivity().startActivity(intent);
		}
	}

	private void setAllChecked(boolean allChecked) {
		if (adapter != null) {
			adapter.setAllChecked(allChecked);
			// The title count is the whole page size. For example, selecting all on 4 items shows
			// "4" and deselecting shows a blank title.
			onSelectedCountChanged(allChecked ? items.size() : 0);
		}
	}

	/**
	 * Takes the parent's list for this page by reference.
	 */
	private void loadItems() {
		// If there is no parent, or the parent is another type, items keeps whatever list it held
		// before.
		if (getParentFragment() != null && getParentFragment() instanceof DownloadTabFragment) {
			items = ((DownloadTabFragment) getParentFragment()).getCurrentList(this);
		}
	}

	/**
	 * Paging in the parent is switched on or off with the flag exactly as given.
	 */
	private void setParentEditMode(boolean isEditMode) {
		if (getParentFragment() != null && getParentFragment() instanceof DownloadTabFragment) {
			((DownloadTabFragment) getParentFragment()).setEditMode(isEditMode);
		}
	}

	private boolean isAllChecked() {
		return adapter == null ? false : adapter.isAllChecked();
	}

	@Override
	public void onSelectedCountChanged(int count) {
		final Activity activity = getActivity();
		if (activity != null) {
			ActionBar actionBar = getActionBar();
			// A count of 0 first sets "0" and then replaces it with an empty title.
			actionBar.setTitle(String.valueOf(count));
			if (count == 0) {
				actionBar.setTitle("");
			}
			// Rebuilding the menu lets onPrepareOptionsMenu refresh the select-all title.
			activity.invalidateOptionsMenu();
		}
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public void toggleEditMode(boolean isEditMode) {
		loadItems();
		// Edit mode cannot be entered on an empty page or before the view exists. The parent gets
		// the inverse flag, so tab paging is off while editing.
		if (!items.isEmpty() && adapter != null) {
			adapter.setEditMode(isEditMode);
			setParentEditMode(!isEditMode);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onEditModeChanged(boolean isEditMode) {
		Activity activity = getActivity();
		if (activity != null) {
			ActionBar actionBar = getActionBar();
			// The action bar is blank while editing and shows the cache-management title
			// otherwise.
			actionBar.setTitle(isEditMode ? "" : getString(R.string.action_cache_manage));
			// The activity keeps its own flag so that Back and Home leave edit mode instead of
			// closing the screen.
			if (activity instanceof DownloadMainActivity) {
				((DownloadMainActivity) activity).setEditMode(isEditMode);
			}
			activity.invalidateOptionsMenu();
		}
	}

	public boolean isInEditMode() {
		return adapter != null && adapter.isEditMode();
	}

	public DownloadListAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public void onAllCheckedChanged(boolean allChecked) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	public void deleteSelected() {
		// The list is reloaded first, so checked positions index the current parent list.
		loadItems();

		if (isInEditMode()) {
			int[] checkedItems = adapter.getCheckedPositions();

			if (checkedItems == null || checkedItems.length == 0) {
				return;
			}

			// Both arrays match the checked count. A position that is out of range, or whose
			// values fail to read, leaves its slot as id 0 and mid null.
			long[] ids = new long[checkedItems.length];
			String[] mids = new String[checkedItems.length];
			ArrayList<String> midList = new ArrayList<String>();
			for (int i = 0; i < checkedItems.length; i++) {
				int index = checkedItems[i];
				if (index >= 0 && index < items.size()) {
					try {
						ids[i] = Long.valueOf(MapUtils.getString(items.get(index), "download_id"));
						mids[i] = MapUtils.getString(items.get(index), "mid");
						midList.add(mids[i]);
					} catch (Exception e) {}
				}
			}

			// Edit mode is left before the downloads are cancelled, whatever the cancel result.
			toggleEditMode(false);
			// Only a successful cancel triggers the reload that deletes the files, followed by the
			// broadcast of the removed mids.
			if (MagazineDownloadManager.cancelDownloads(getActivity(), ids)) {
				((DownloadTabFragment) getParentFragment()).loadMagazines(mids);
				Intent intent = new Intent("com.netease.fashion.magazine.action.MAGAZINE_DELETE");
				intent.putStringArrayListExtra("param_magazine_mids", midList);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
			// The selection is cleared even when the cancel fails.
			adapter.clearCheckedItems();
		}
	}

	@Override
	public void onClick(View v) {
		// Each grid cell carries its item map as the view tag.
		int id = v.getId();
		// item click opens the magazine
		if (MagazineGridAdapter.cellViewIds.contains(id)) {
			openMagazineIfDownloaded((Map<String, Object>) v.getTag());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.download_list_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_downloads_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Edit mode is turned off and the adapter released, so isInEditMode reports false until
		// the view is rebuilt.
		if (adapter != null) {
			adapter.setEditMode(false);
			adapter = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		// The delete action does two jobs: the first press enters edit mode and the second deletes
		// the selection.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isInEditMode()) {
				// Home while editing only leaves edit mode. Otherwise it closes the activity.
				toggleEditMode(false);
			} else {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
			break;
		case R.id.action_delete:
			if (isInEditMode()) {
				deleteSelected();
			} else {
				toggleEditMode(true);
			}
			break;
		case R.id.action_check_all:
			// Toggles between selecting and clearing every item, based on the current all-checked
			// state.
			setAllChecked(!isAllChecked());
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		boolean isInEditMode = isInEditMode();
		// set visibility
		MenuItem checkAllItem = menu.findItem(R.id.action_check_all);
		// Select-all is shown only in edit mode, and its label flips between select all and
		// deselect all.
		if (checkAllItem != null) {
			checkAllItem.setVisible(isInEditMode);
			checkAllItem.setTitle(isAllChecked() ? R.string.deselect_all : R.string.select_all);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the grid when the page returns, so the download state shown is current.
		AdapterRefresher.notifyAdapter(getView(), R.id.download_list);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.setBackgroundResource(android.R.color.white);

		ListView list = (ListView) view.findViewById(R.id.download_list);
		list.setDividerHeight(0);

		// Items are loaded before the adapter is built, so the adapter shares the parent's list.
		loadItems();
		adapter = new DownloadListAdapter(getActivity(), items, this);
		adapter.setSelectionListener(this);
		adapter.setColumnCount(3);
		list.setAdapter(adapter);

		TextView emptyView = (TextView)view.findViewById(android.R.id.empty);
		emptyView.setText(emptyText);
		list.setEmptyView(emptyView);
	}
}
