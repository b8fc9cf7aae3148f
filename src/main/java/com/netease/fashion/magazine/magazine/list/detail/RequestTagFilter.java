/*
 * Selects queued Volley requests tagged with the fragment's refresh or load-more tag or the shared
 * ad refresh key, so onDestroy can cancel them in one call.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.netease.fashion.magazine.magazine.list.MagazineListBaseFragment;

class RequestTagFilter implements RequestQueue.RequestFilter {
    final MagazineDetailFragment fragment;

    RequestTagFilter(MagazineDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean apply(Request<?> request) {
        // A request with any other tag, including none, stays in the queue; calling equals on the
        // fragment's strings handles a null tag.
        return fragment.refreshTag.equals(request.getTag())
                || fragment.loadMoreTag.equals(request.getTag())
                || MagazineListBaseFragment.adRefreshKey.equals(request.getTag());
    }
}
