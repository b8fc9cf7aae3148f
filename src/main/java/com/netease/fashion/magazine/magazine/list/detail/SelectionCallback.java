/*
 * Receives the edit-mode and selection changes that the grid adapter reports.
 */
package com.netease.fashion.magazine.magazine.list.detail;

public interface SelectionCallback {
	void onAllCheckedChanged(boolean checked);
    void onEditModeChanged(boolean editMode);
    void onSelectedCountChanged(int count);
}
