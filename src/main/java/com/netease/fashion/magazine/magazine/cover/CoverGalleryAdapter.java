/*
 * Serves the activity's shared cover list to a Gallery with two view types, so a recycled view
 * always matches its item. A String loads through Volley's ImageLoader into a NetworkImageView;
 * any other item is cast to an Integer drawable id. The list is held, not copied, so items the
 * caller adds appear after notifyDataSetChanged.
 */
package com.netease.fashion.magazine.magazine.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.VolleyHelper;

import java.util.List;

/**
 * Cover thumbnails: a drawable id is a built-in cover, a String the URL of a downloaded one.
 */
class CoverGalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> covers;

    CoverGalleryAdapter(Context context, List<Object> covers) {
        this.context = context;
        this.covers = covers;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        return covers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a URL string and type 0 a resource id; getView's casts of convertView rely on
        // this split.
        return covers.get(position) instanceof String ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object cover = covers.get(position);
        if (cover instanceof String) {
            NetworkImageView view = (NetworkImageView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.cover_galley_item_net, parent, false));
            view.setImageUrl((String) cover, VolleyHelper.getImageLoader(context));
            return view;
        }
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cover_galley_item, parent, false));
        // An item that is neither a String nor an Integer makes this cast throw
        // ClassCastException.
        view.setImageResource((Integer) cover);
        return view;
    }
}
