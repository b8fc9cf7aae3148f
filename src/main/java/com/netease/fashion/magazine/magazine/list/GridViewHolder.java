/*
 * View holder for one catalog row: the title and subtitle views plus one cover holder per grid
 * cell.
 */
package com.netease.fashion.magazine.magazine.list;

import android.widget.TextView;

class GridViewHolder {
    TextView title;
    TextView subtitle;
    com.netease.fashion.magazine.magazine.list.detail.GridViewHolder covers[];

    final MagazineGridAdapter adapter;

    GridViewHolder(MagazineGridAdapter adapter) {
        this.adapter = adapter;
    }
}
