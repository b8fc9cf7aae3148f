/*
 * Backs an auto-complete text field with a list of string suggestions, one per row. Callers fill
 * the list with clear and add. Each getFilter call gives the one shared SuggestionFilter a
 * snapshot of the current list. The filter later replaces the list with its matches and notifies
 * the view, so items is state written by both classes.
 */
package com.netease.fashion.magazine.pc.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoCompleteTextView数据源适配器
 */
public class SuggestionAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Package-private so SuggestionFilter can replace its contents after filtering; it holds the
     * rows currently shown.
     */
    List<String> items = new ArrayList<String>();
    private SuggestionFilter<T> filter;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }

    public void add(String item) {
        if (this.items != null) {
            this.items.add(item);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, and setItems refreshes its candidates on every
        // call. The candidates are whatever the list holds at that moment, which may be an earlier
        // filter result.
        if (this.filter == null) {
            this.filter = new SuggestionFilter<T>(this);
        }
        this.filter.setItems(this.items);
        return this.filter;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < this.items.size() && this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // The inflated layout's root must be a TextView for this cast; recycled rows are
            // reused as they are.
            textView = (TextView) LayoutInflater.from(this.context)
                                                .inflate(R.layout.login_dropdown_item, null);
        }
        // A position past the list leaves the recycled row's previous text unchanged.
        if (position < this.items.size()) {
            textView.setText(this.items.get(position));
        }
        return textView;
    }
}
