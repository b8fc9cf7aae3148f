/*
 * Keeps a section header's title view so recycled headers skip the lookup.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.widget.TextView;

class TitleViewHolder {
    TextView titleView;

    final MagazineThumbnailAdapter owner;

    TitleViewHolder(MagazineThumbnailAdapter owner){
        this.owner=owner;
    }
}
