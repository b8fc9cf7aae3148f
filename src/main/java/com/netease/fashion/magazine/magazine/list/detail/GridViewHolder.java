/*
 * Holds the views of one grid cell, found once when a row is inflated and reused on every rebind;
 * a row stores an array of these in its tag.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.fashion.view.DownloadRecProgress;
import com.netease.fashion.view.NImageView;

public class GridViewHolder {
    public View itemView;
    public NImageView coverView;
    public TextView nameView;
    public ImageView downloadIcon;
    public CheckBox checkBox;
    DownloadRecProgress progressView;
    final MagazineGridAdapter adapter;
    public GridViewHolder(MagazineGridAdapter adapter) {
        this.adapter = adapter;
    }
}
