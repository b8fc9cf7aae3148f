/*
 * Pager adapter over a list of image urls: each page is a new PhotoView added to the pager, filled
 * when its Volley image request returns and given a tap listener that leaves the viewer. Pages are
 * the views themselves, so isViewFromObject compares by identity and destroyItem clears the bitmap
 * before removing the view.
 */
package com.netease.fashion.magazine.magazine.info.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.netease.fashion.util.VolleyHelper;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

class PhotoPagerAdapter extends PagerAdapter {

    final PhotoViewerFragment owner;

    private Context context;
    private List<String> urls;

    public PhotoPagerAdapter(PhotoViewerFragment owner, Context context, List<String> urls) {
        this.owner = owner;
        this.context = context;
        this.urls = urls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            ImageView view = (ImageView) object;
            view.setImageBitmap(null);
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        // A null url list counts as zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final PhotoView view = new PhotoView(context);
        view.setOnPhotoTapListener(new PhotoTapListener(this));

        // Zero for both size limits asks Volley for the image unscaled; with no error listener, a
        // failed load just leaves the page empty.
        ImageRequest request = new ImageRequest(urls.get(position),
                new BitmapResponseListener(this, view), 0, 0, null, null);

        VolleyHelper.getRequestQueue(context).add(request);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
