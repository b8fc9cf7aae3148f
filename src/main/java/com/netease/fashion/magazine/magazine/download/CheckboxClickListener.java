/*
 * Forwards a click on a grid cell's checkbox to the adapter, so the adapter's checked state
 * follows the checkbox. The row position is fixed when the listener is created during binding.
 */
package com.netease.fashion.magazine.magazine.download;

import android.view.View;

import com.netease.fashion.magazine.magazine.list.detail.GridViewHolder;

class CheckboxClickListener implements View.OnClickListener {
    final DownloadListAdapter outerAdapter;
    final GridViewHolder holder;
    final int position;

    CheckboxClickListener(DownloadListAdapter outerAdapter, GridViewHolder holder, int position) {
        this.outerAdapter = outerAdapter;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Runs after the checkbox has toggled itself, so isChecked() already gives the new state.
     */
    @Override
    public void onClick(View v) {
        boolean checked = holder.checkBox.isChecked();
        outerAdapter.setItemChecked(position, checked);
    }
}
