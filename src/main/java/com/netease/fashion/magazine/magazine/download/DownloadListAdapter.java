/*
 * Extends the magazine grid adapter for the download screen by hiding the download icon and
 * showing a checkbox on each cell in edit mode. Checked state is kept by item index, and it is
 * trimmed whenever the item list shrinks.
 */
package com.netease.fashion.magazine.magazine.download;

import android.content.Context;
import android.view.View;

import com.netease.fashion.magazine.magazine.list.detail.GridViewHolder;
import com.netease.fashion.magazine.magazine.list.detail.MagazineGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends MagazineGridAdapter {

	@Override
	protected void bindHolder(GridViewHolder holder, Map<String, Object> item, int position) {
		super.bindHolder(holder, item, position);

		// Every cell on this screen is already downloaded or downloading, so the download icon
		// stays hidden.
		holder.downloadIcon.setVisibility(View.GONE); // hide download icon

		// Outside edit mode the checkbox is unchecked and hidden, so a recycled cell never shows
		// an old selection.
		if (!editMode) {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			// Items that indexOfItem cannot find get no checkbox update and no click listener.
			if (indexOfItem(item) != -1) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(checkedStates.get(indexOfItem(item)));
				// The listener records the item's index rather than the bind position, so a click
				// updates the entry that the checked state was read from.
				holder.checkBox.setOnClickListener(new CheckboxClickListener(this, holder, indexOfItem(item)));
			}
		}
	}

	@Override
	public void setItems(List<Map<String, Object>> items) {
		super.setItems(items);
		List<Integer> toDelete = new ArrayList<>();
		// Checked entries at or past the new size point at rows that no longer exist. For example,
		// with a new size of 5, a checked key 6 is dropped and key 2 is kept.
		int size = this.getItemSize();

		int l = checkedStates.size();
		for (int i = 0; i < l; i++) {
			int index = checkedStates.keyAt(i);
			if (index >= size) {
				toDelete.add(index);
			}
		}

		// Keys are gathered first and deleted afterwards, so the index-based walk by keyAt is not
		// shifted by removals.
		for (int i : toDelete) {
			checkedStates.delete(i);
		}

		// Only when something was dropped does the listener hear that the selection is no longer
		// complete.
		if (toDelete.size() > 0 && selectionListener != null) {
			selectionListener.onAllCheckedChanged(false);
		}
	}

	public void clearCheckedItems() {
		if (checkedStates != null) {
			checkedStates.clear();
		}
	}

	public DownloadListAdapter(Context context, List<Map<String, Object>> items, View.OnClickListener listener) {
		super(context, items, listener, null);
	}
}
