/*
 * Reads positions straight from the caller's list, so the caller's changes to it appear after
 * notifyDataSetChanged; a null list counts as empty.
 */
package com.netease.fashion.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list that the caller owns; subclasses make the views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
