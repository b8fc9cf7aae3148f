/*
 * Handles the result of one releases request, choosing its behaviour by the tag it was created
 * with. Initial or refresh responses replace the fragment's list and reset paging, while any other
 * tag is treated as a page load that appends. It writes straight into the fragment's releases and
 * page fields and drives its spinner, empty view and adapter flags.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.request.ResponseCallback;

import java.util.List;
import java.util.Map;

class ReleasesResponseListener implements Response.ErrorListener, Response.Listener, ResponseCallback {

    /**
     * Compared against the fragment's tags to tell which kind of request this listener answers.
     */
    private String requestTag;
    final MagazineDetailFragment fragment;

    ReleasesResponseListener(MagazineDetailFragment fragment, String requestTag) {
        this.fragment = fragment;
        this.requestTag = requestTag;
    }

    public void handleReleases(Map<String, Object> response) {
        fragment.setEmptyViewHidden(true);

        List<Map<String, Object>> newReleases = MapUtils.getList(response, "releases");
        // A refresh response stops the spinner. An initial load that comes back empty triggers a
        // network refresh instead.
        if (fragment.initialTag.equals(requestTag) || fragment.refreshTag.equals(requestTag)) {
            if (fragment.refreshTag.equals(requestTag))
                fragment.stopRefresh();
            else {
                if (newReleases == null || newReleases.isEmpty()) {
                    fragment.refreshReleases();
                }
            }

            if (newReleases != null && !newReleases.isEmpty()) {
                fragment.releases.clear();
                fragment.releases.addAll(newReleases);
                AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
                if (fragment.getAdapter() != null)
                    fragment.getAdapter().setHasMore(true);
                fragment.setProgressHidden(true);
                fragment.loadCoverImage();
            }
            // page returns to 2 even when the result was empty, so the next load more asks for the
            // second page.
            fragment.page = 2;
        } else {
            fragment.stopLoadMore();
            // An empty page ends paging: hasMore goes false and the toast appears, both only while
            // an adapter exists.
            if (newReleases == null || newReleases.isEmpty()) {
                if (fragment.getAdapter() != null) {
                    fragment.getAdapter().setHasMore(false);
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.no_more_releases), Toast.LENGTH_SHORT).show();

                }
            } else {
                // Example: after a refresh page is 2, and a non-empty answer to that page request
                // makes it 3.
                fragment.page++;
                fragment.releases.addAll(newReleases);
                // Refreshing the menu lets onPrepareOptionsMenu re-evaluate the select-all title
                // for the longer list.
                fragment.getActivity().invalidateOptionsMenu();
                AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.connect_error),
                Toast.LENGTH_LONG).show();
        // Only the refresh tag takes this branch. Initial and page failures both stop load more
        // and mark the adapter as failed.
        if (fragment.refreshTag.equals(requestTag)) {
            fragment.stopRefresh();
            if (fragment.releases.isEmpty()) {
                fragment.setEmptyViewHidden(false);
            }
        } else {
            fragment.stopLoadMore();
            if (fragment.getAdapter() != null) {
                fragment.getAdapter().setLoadFailed(true);
            }
        }
        // The spinner is hidden after every kind of error.
        fragment.setProgressHidden(true);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is registered untyped, so the response is cast to a map here.
        handleReleases((Map<String, Object>) response);
    }
}
