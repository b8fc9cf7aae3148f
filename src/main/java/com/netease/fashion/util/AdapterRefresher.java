/*
 * Refreshes what a list-like view or a ViewPager shows, finding it by id under a root view. Both
 * public entry points look the view up and dispatch on its type. refreshAdapter forces pagers to
 * reload, while notifyAdapter only signals a data change. Null roots, missing views and views of
 * other types are ignored.
 */
package com.netease.fashion.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

public class AdapterRefresher {
    private static void refreshPager(ViewPager pager, boolean forceRefresh) {
        if (pager != null) {
            PagerAdapter adapter = pager.getAdapter();
            if (forceRefresh) {
                // Setting the same adapter again makes the pager rebuild its pages.
                // notifyDataSetChanged alone keeps pages already created, because of the default
                // getItemPosition.
                pager.setAdapter(adapter);
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static void refreshAdapter(View rootView, int viewId) {
        if (rootView != null) {
            View v = rootView.findViewById(viewId);
            if (v != null) {
                if (v instanceof AdapterView) {
                    // For AdapterViews the force flag changes nothing: refreshAdapterView always
                    // just notifies.
                    refreshAdapterView((AdapterView<?>) v, true);
                } else if (v instanceof ViewPager) {
                    refreshPager((ViewPager) v, true);
                }
            }
        }
    }

    private static void refreshAdapterView(AdapterView<?> adapterView,
            boolean forceRefresh) {
        if (adapterView != null) {
            Object target = adapterView.getAdapter();

            // Lists with headers or footers wrap the real adapter, so it is unwrapped before
            // notifying.
            if (target != null && target instanceof HeaderViewListAdapter) {
                target = ((HeaderViewListAdapter) target).getWrappedAdapter();
            }

            // Adapters that are not BaseAdapter subclasses are left as they are.
            if (target != null && target instanceof BaseAdapter) {
                ((BaseAdapter) target).notifyDataSetChanged();
            }
        }
    }

    public static void notifyAdapter(View rootView, int viewId) {
        if (rootView != null) {
            View v = rootView.findViewById(viewId);
            if (v != null) {
                if (v instanceof AdapterView) {
                    refreshAdapterView((AdapterView<?>) v, false);
                } else if (v instanceof ViewPager) {
                    refreshPager((ViewPager) v, false);
                }
            }
        }
    }
}
