/*
 * AsyncTask that opens MagazineCoverActivity from the given fragment; doInBackground only
 * delegates to openCover, which always returns null.
 */
package com.netease.fashion.magazine.magazine;

import android.content.Intent;
import android.os.AsyncTask;

import com.netease.fashion.magazine.magazine.cover.MagazineCoverActivity;

class OpenCoverTask extends AsyncTask<Void, Void, Void> {
    final MagazineFragment fragment;

    OpenCoverTask(MagazineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return openCover(params);
    }

    protected Void openCover(Void... params) {
        // A detached fragment has no activity, so nothing is started in that case.
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), MagazineCoverActivity.class);
            fragment.startActivity(intent);
        }

        return null;
    }
}
