package com.netease.fashion.magazine.magazine.info.photo;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on any photo pops the fragment back stack of the activity holding the viewer fragment, at
 * once, which closes the viewer when it was added with a back stack entry.
 */
class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final PhotoPagerAdapter adapter;

    PhotoTapListener(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        adapter.owner.getActivity()
                .getSupportFragmentManager()
                .popBackStackImmediate();
    }
}
