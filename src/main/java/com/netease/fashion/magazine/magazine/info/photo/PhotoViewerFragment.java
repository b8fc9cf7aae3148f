/*
 * Full-screen photo pager: newInstance packs a url list and a start page into arguments,
 * onViewCreated reads them back, builds a PhotoPagerAdapter and the ViewPager, and keeps an
 * "n/total" counter in step through onPageSelected. The action bar is hidden from attach until
 * detach, and the fragment fades in and out whatever transition is asked for.
 */
package com.netease.fashion.magazine.magazine.info.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.magazine.R;

import java.util.ArrayList;

/**
 * Photo viewer of a magazine.
 */
public class PhotoViewerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView pageCounter;

    /**
     * initialPage is zero-based: an initialPage of 2 among 5 urls first shows "3/5".
     */
    public static PhotoViewerFragment newInstance(ArrayList<String> paths, int initialPage) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("param_urls", paths);
        args.putInt("param_position", initialPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Ignores transit and nextAnim: entering always fades in and leaving always fades out.
        return AnimationUtils.loadAnimation(getActivity(),
                enter ? R.anim.fade_in : R.anim.fade_out
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_viewer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These point into the destroyed layout, so they are dropped here and set again in
        // onViewCreated.
        viewPager = null;
        pageCounter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* unused */
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* unused */
    }

    @Override
    public void onPageSelected(int position) {
        // Shows the 1-based page number over the adapter's count, so position 0 of 4 gives "1/4".
        pageCounter.setText(String.format("%d/%d",
                position + 1,
                viewPager.getAdapter().getCount()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<String> paths = null;
        // Without arguments, paths stays null, the adapter reports zero pages and the counter
        // reads "1/0".
        int initialPage = 0;
        Bundle args = getArguments();
        if (args != null) {
            paths = args.getStringArrayList("param_urls");
            initialPage = args.getInt("param_position");
        }

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, getActivity(), paths);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Set before the listener is attached, so this jump does not reach onPageSelected; the
        // counter text is set by hand below.
        viewPager.setCurrentItem(initialPage, true);
        viewPager.setOnPageChangeListener(this);

        pageCounter = (TextView) view.findViewById(R.id.page_counter);
        pageCounter.setText(String.format("%d/%d",
                initialPage + 1,
                viewPager.getAdapter().getCount()));
    }
}
