/*
 * Matches the fragment's tagged Volley requests so that onDestroy can cancel them in one cancelAll
 * call; a request matches when its tag equals refreshKey, loadMoreKey or the shared adRefreshKey.
 */
package com.netease.fashion.magazine.magazine.list;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class MagazineRequestFilter implements RequestQueue.RequestFilter {

    final MagazineListFragment fragment;

    MagazineRequestFilter(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean apply(Request<?> request) {
        return fragment.refreshKey.equals(request.getTag())
                || fragment.loadMoreKey.equals(request.getTag())
                || MagazineListBaseFragment.adRefreshKey.equals(request.getTag());
    }
}
