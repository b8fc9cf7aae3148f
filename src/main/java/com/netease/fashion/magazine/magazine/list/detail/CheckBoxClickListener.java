/*
 * Forwards a cell checkbox click to the adapter, passing the item index captured at bind time and
 * the checkbox state after the click.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
	final GridViewHolder holder;
    final MagazineGridAdapter adapter;
    final int position;
    CheckBoxClickListener(MagazineGridAdapter adapter, GridViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        boolean checked = holder.checkBox.isChecked();
        adapter.setItemChecked(position, checked);
    }
}
