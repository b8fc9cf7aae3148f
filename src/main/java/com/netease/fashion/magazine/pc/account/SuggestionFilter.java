/*
 * Matches suggestions against typed text for SuggestionAdapter. performFiltering runs on a worker
 * thread and keeps items whose lowercase form starts with the lowercase input, or that have a
 * space-separated word starting with it. publishResults then copies the matches into the adapter's
 * list on the main thread.
 */
package com.netease.fashion.magazine.pc.account;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按输入的前缀过滤候选项的Filter
 */
class SuggestionFilter<T> extends Filter {

    private SuggestionAdapter<T> adapter;
    /**
     * The filter's own copy of the candidates, filled by setItems, separate from the adapter's
     * list that publishResults rewrites.
     */
    private List<String> items = new ArrayList<String>();

    SuggestionFilter(SuggestionAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() != 0) {
            String seq = constraint.toString().toLowerCase();
            // The loop iterates over a copy taken at this point rather than over the field itself.
            List<String> srcItems = new ArrayList<String>(this.items);
            int count = srcItems.size();
            List<String> newItems = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                String item = srcItems.get(i);
                String value = item.toLowerCase();
                // For example, input "jo" keeps "John Smith" by its start and "Mary Jones" by its
                // second word, but not "Bjorn".
                if (value.startsWith(seq)) {
                    newItems.add(item);
                } else {
                    // 匹配任一单词的前缀
                    final String[] words = value.split(" ");
                    for (String word : words) {
                        if (word.startsWith(seq)) {
                            newItems.add(item);
                            break;
                        }
                    }
                }
            }
            results.values = newItems;
            results.count = newItems.size();
        } else {
            // Null or empty input gives count 0, which publishResults ignores, so the adapter
            // keeps its previous rows.
            results.count = 0;
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // When nothing matches, count is also 0, so the old list stays on screen instead of being
        // emptied.
        if (this.adapter != null && results != null && results.count > 0) {
            if (results.values != null) {
                this.adapter.items.clear();
                this.adapter.items.addAll((List<String>) results.values);
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
