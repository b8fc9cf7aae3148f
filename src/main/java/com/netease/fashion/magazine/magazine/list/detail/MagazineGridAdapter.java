/*
 * Lays out a flat list of magazine maps as rows of cells for a list view and tracks which items
 * are selected in edit mode. getView inflates or reuses a row and binds each cell from that row's
 * slice of items. Around the binding it rebuilds the shared progress tracker's index and then
 * restarts its polling. Each cell shows one of three states: a downloaded icon, an animated
 * progress bar for an unfinished download, or a selection checkbox in edit mode. Checked states
 * are keyed by index in items, and each selection change redraws the list and reports to the
 * SelectionCallback.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.DownloadRecProgress;
import com.netease.fashion.view.NImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineGridAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    private List<Map<String, Object>> items;
    public boolean editMode;
    /**
     * A single list reused by getItem, so each call overwrites the row returned by the previous
     * call.
     */
    private List<Map<String, Object>> rowItems = new ArrayList<Map<String, Object>>();
    /**
     * Passed to loadDownloadInfo for the cell being bound and then read by updateProgress; it is
     * shared across all cells.
     */
    private Map<String, Object> downloadState = new HashMap<String, Object>();
    public int columnCount = 3;
    /**
     * Cleared once the first row is inflated, after which setColumnCount has no effect.
     */
    private boolean columnCountEditable = true;
    /**
     * Holds only true values because unchecking deletes the key, so size() equals the number of
     * selected items.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    public SelectionCallback selectionListener;
    
    public View.OnClickListener itemClickListener;
    public View.OnClickListener downloadClickListener;
    
    private DownloadProgressTracker progressTracker;
    
    /**
     * Static and refilled by each constructor, so every adapter shares the same three cell ids,
     * one per column.
     */
    public static final ArrayList<Integer> cellViewIds = new ArrayList<Integer>(3);
    
    public MagazineGridAdapter(Context context, List<Map<String, Object>> items, View.OnClickListener itemClickListener, View.OnClickListener downloadClickListener) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        imageLoader = VolleyHelper.getImageLoader(context);
        
        this.itemClickListener = itemClickListener;
        this.downloadClickListener = downloadClickListener;
        progressTracker = new DownloadProgressTracker(context);

        // Clearing first keeps the list at three ids however many adapters are created.
        cellViewIds.clear();
        cellViewIds.add(R.id.grid_item_1);
        cellViewIds.add(R.id.grid_item_2);
        cellViewIds.add(R.id.grid_item_3);
    }
    
    /**
     * 初始化ViewHolder：设置点击事件与封面默认图
     */
    protected void initHolder(GridViewHolder holder) {
        holder.itemView.setOnClickListener(itemClickListener);
        holder.downloadIcon.setOnClickListener(downloadClickListener);
        holder.coverView.setAspectRatio(1.5F);
        holder.coverView.setDefaultImageResId(R.drawable.icon_loading);
    }
    /**
     * 绑定单元格数据，并根据下载状态显示已下载图标、进度条或选择框
     */
    protected void bindHolder(GridViewHolder holder, Map<String, Object> item, int position) {
        // Slots past the end of items get null and are hidden, so a short last row shows empty
        // space.
        holder.itemView.setVisibility(item == null ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(item);
        // Detaches the cell from any earlier download first; it is rebound below only if it still
        // shows a download in progress.
        progressTracker.unbindView(holder.itemView);//退绑定下载进度条
        holder.coverView.setImageUrl(MapUtils.getString(item, "cover"), imageLoader);
        holder.nameView.setText(MapUtils.getString(item, "name"));
        String mid = MapUtils.getString(item, "mid");
        long downloadId = MagazineDownloadManager.getDownloadId(context, mid, false);//获取下载id
        // A completed download takes priority over progress and selection, so finished items never
        // show a checkbox.
        if (MagazineDownloadManager.isDownloadComplete(context, mid, downloadId, false)) {
            holder.progressView.setVisibility(View.GONE);//隐藏进度条
            holder.downloadIcon.setVisibility(View.VISIBLE);//显示已下载icon
            holder.downloadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.local_magazine_detail));
            holder.checkBox.setVisibility(View.GONE);
        } else if (MagazineDownloadManager.loadDownloadInfo(context, mid, downloadId, downloadState)) {
            holder.progressView.setVisibility(View.VISIBLE);//显示进度条
            holder.downloadIcon.setVisibility(View.GONE);//隐藏下载icon
            // An entry reused for this mid carries the last fetched data, so the bar animates from
            // it instead of from zero.
            DownloadEntry entry = progressTracker.bindEntry(holder.itemView, mid, downloadId);//绑定进度条
            if (entry == null) {//mid为空时
                updateProgress(holder.itemView, downloadState, null);//更新下载进度条
            } else {
                updateProgress(holder.itemView, downloadState, entry.data);
            }
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.progressView.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            if (!editMode) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
            } else {
                // Checked state is keyed by position in items, not by row and column; an item not
                // found in items leaves the checkbox as it was.
                int itemIndex = indexOfItem(item);
                if (itemIndex != -1) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(checkedStates.get(itemIndex));
                    holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder, itemIndex));
                }
            }
        }
    }

    public void setSelectionListener(SelectionCallback selectionListener) {

        this.selectionListener = selectionListener;
    }

    public void setItems(List<Map<String, Object>> items) {

        this.items = items;
        notifyDataSetChanged();
    }
    
    public void setEditMode(boolean editMode) {
        // An empty list always forces edit mode off.
        if (getItemSize() <= 0) editMode = false;
        if (this.editMode != editMode) {
            this.editMode = editMode;
            // Entering or leaving edit mode drops all selections and reports that nothing is
            // checked.
            checkedStates.clear();
            notifyDataSetChanged();
            if (selectionListener != null) {
            	selectionListener.onEditModeChanged(this.editMode);
                selectionListener.onAllCheckedChanged(false);
            }
        }
    }
    /**
     * 统计内容数量
     */
	public int getItemSize() {
		return items == null ? 0 : items.size();
	}
	
    public void setAllChecked(boolean checked) {
    	// Does nothing when the requested state already holds, so listeners are notified only on a
    	// change.
    	if (isAllChecked() == checked)	return;
    	checkedStates.clear();
    	if (!checked) {

    		notifyDataSetChanged();
            if (selectionListener != null)
    			selectionListener.onAllCheckedChanged(false);
    	} else {
    		
    		// A select-all request outside edit mode returns after clearing, without redrawing or
    		// notifying.
    		if (!editMode)  return;
	        int size = getItemSize();
	        if (size == 0) {
	        	if (selectionListener != null)
	                selectionListener.onAllCheckedChanged(false);
	        	return;
	        }
	        
	        // Marks every index from 0 to size-1, so 7 items give keys 0 to 6 and isAllChecked
	        // becomes true.
	        for (int i = 0; i < size; ++i) {
	        	
	        	checkedStates.put(i, true);
	        }
	        notifyDataSetChanged();
	        if (selectionListener != null) {
	            selectionListener.onAllCheckedChanged(true);
	        }
	        return;
    	}
    }

    public boolean isItemChecked(int position) {

        boolean checked = false;
        if (position >= 0 && position < getItemSize()) {

            checked = checkedStates.get(position);
        }
        return checked;
    }

	public void setItemChecked(int position, boolean checked) {
		// Ignores out-of-range positions and calls that would not change the state.
		if (checked != isItemChecked(position) && position >= 0
				&& position < getItemSize()) {
			if (checked) {

				checkedStates.put(position, true);
			} else {

				checkedStates.delete(position);
			}
			notifyDataSetChanged();
			if (selectionListener != null) {

				selectionListener.onAllCheckedChanged(isAllChecked());
				// The count is the number of true keys, since unchecked keys are deleted.
				selectionListener.onSelectedCountChanged(checkedStates.size());
			}
		}
	}

    public boolean isEditMode() {

        return editMode;
    }

    public int[] getCheckedPositions() {

    	int count = checkedStates.size();
    	
    	// Returns null, not an empty array, when nothing is selected.
    	if (count == 0)	return null;
    	
    	int[] positions = new int[count];
    	
    	for (int i = 0; i < count; ++i) {
    		
    		// SparseBooleanArray keeps its keys sorted, so positions come out in ascending order.
    		positions[i] = checkedStates.keyAt(i);
    	}
    	
    	return positions;
    }
    
	public boolean isAllChecked() {
		// Compares counts only, without checking which indexes are set; an empty selection never
		// counts as all checked.
		return checkedStates.size() >= getItemSize() && checkedStates.size() > 0;
	}
    
    public int indexOfItem(Map<String, Object> item) {
        // Uses List.indexOf, so the map's equals decides the match and the first equal item wins.
        return items != null && !items.isEmpty() && item != null ? items.indexOf(item) : -1;
    }

    public void setColumnCount(int columnCount) {
        if (columnCount > 0 && columnCountEditable) {
            this.columnCount = columnCount;
        }
    }
    
    @Override
    public int getCount() {
        // Row count rounds up: with 3 columns, 5 items give 2 rows.
        return items == null ? 0 : (items.size() + columnCount - 1) / columnCount;
    }

    @Override
    public Object getItem(int i) {
        rowItems.clear();
        // Row i covers items i*columnCount through i*columnCount+columnCount-1; with 3 columns,
        // row 1 holds items 3, 4 and 5, padded with null past the end.
        int index = i * columnCount;
        for (int j = 0; j < columnCount; ++j, ++index) {
            if (items != null && items.size() > index) {
                rowItems.add(items.get(index));
            } else {
                rowItems.add(null);
            }
        }
        return rowItems;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        GridViewHolder[] holders;
        if (view == null) {
            // Inflating the first row locks the column count to match the cells already laid out.
            if (columnCountEditable) columnCountEditable = false;
            rowView = inflater.inflate(R.layout.magazine_grid_item, viewGroup, false);
            holders = new GridViewHolder[cellViewIds.size()];//3个元素的数组,分别对应左,中,右
            for (int j = 0; j < cellViewIds.size(); j++) {
                View cell = rowView.findViewById(cellViewIds.get(j));
                holders[j] = new GridViewHolder(this);
                holders[j].itemView = cell;
                holders[j].coverView = (NImageView) cell.findViewById(R.id.grid_item_cover);
                holders[j].nameView = (TextView) cell.findViewById(R.id.grid_item_name);
                holders[j].downloadIcon = (ImageView) cell.findViewById(R.id.grid_item_download_icon);
                holders[j].checkBox = (CheckBox) cell.findViewById(R.id.grid_item_select);
                holders[j].progressView = (DownloadRecProgress) cell.findViewById(R.id.grid_item_download_progress);
                initHolder(holders[j]);//设置3处点击对应事件
            }
            rowView.setTag(holders);
        } else {
            rowView = view;
            holders = (GridViewHolder[]) view.getTag();
        }
        // Rebuilding before binding lets bindHolder reuse entries by mid for this row, and it
        // stops the current poll.
        progressTracker.rebuildIndex();//重建map索引
        List<Map<String, Object>> rowItems = (List<Map<String, Object>>) getItem(i);
        for (int j = 0; j < holders.length; j++) {
        	// The loop runs over the holders, one per entry in cellViewIds, not over columnCount;
        	// the position argument is the row times columnCount plus the column.
        	bindHolder(holders[j], rowItems.size() > j ? rowItems.get(j) : null, columnCount * i + j);
        }
        // Clears the mid index and, if any cell view is still bound, restarts the one-second poll.
        progressTracker.schedulePolling();//添加轮询任务
        return rowView;
    }
    
    /**
     * 更新进度条，从上次的下载进度以动画过渡到当前进度
     * @param view 单元格view
     * @param downloads 当前下载信息
     * @param recentDownloads 上次下载信息
     */
    public static void updateProgress(View view, Map<String, Object> downloads, Map<String, Object> recentDownloads) {
    	if (view != null) {
    		
	    	int max = 100;
	    	long totalSize = 0;
	        long bytesSoFar = 0;
	        int current = 0;
	        int previous = 0;
	        totalSize = MapUtils.getLong(downloads, "total_size", 0L);//当前下载总大小
	        bytesSoFar = MapUtils.getLong(downloads, "bytes_so_far", 0L);//当前下载完成大小
	        // Gives the percent complete out of 100, capped at 100, or 0 when the total is
	        // unknown; for example, 30 of 120 bytes gives 25.
	        current = totalSize > 0L ? bytesSoFar >= totalSize ? max : (int) (bytesSoFar * max / totalSize): 0;//当前下载完成比
	        totalSize = MapUtils.getLong(recentDownloads, "total_size", 0L);
	        bytesSoFar = MapUtils.getLong(recentDownloads, "bytes_so_far", 0L);
	        // Runs the same calculation on the earlier data, which gives the starting point of the
	        // animation.
	        previous = totalSize > 0L ? bytesSoFar >= totalSize ? max : (int) (bytesSoFar * max / totalSize): 0;//上次下载完成比
	        DownloadRecProgress progressView = (DownloadRecProgress) view.findViewById(R.id.grid_item_download_progress);
	    	progressView.setVisibility(View.VISIBLE);
	    	progressView.animateProgress(current, previous, 1000);//动画显示进度条
    	}
    }
}
