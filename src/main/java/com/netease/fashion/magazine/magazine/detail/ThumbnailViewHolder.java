/*
 * Holds the three views of one thumbnail grid cell so getView can rebind a recycled cell without
 * looking them up again.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailViewHolder {

    final MagazineThumbnailAdapter owner;

    ImageView thumbnailView;
    ImageView checkView;
    TextView titleView;

    ThumbnailViewHolder(MagazineThumbnailAdapter owner) {
        this.owner = owner;
    }
}
