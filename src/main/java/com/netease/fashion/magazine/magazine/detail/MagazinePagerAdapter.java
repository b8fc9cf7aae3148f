/*
 * Feeds magazine page fragments to a ViewPager. The page count comes from the page params map, and
 * each fragment receives its position as the page argument. The flag passed in chooses between the
 * online and offline fragment class.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.fashion.util.MapUtils;

import java.util.Map;

public class MagazinePagerAdapter extends FragmentStatePagerAdapter {

    private Map<String, Object> pageParams;

    /**
     * True for online magazine, false for offline open magazine.
     */
    private boolean useOnlinePages;

	private int pageMode;

    public MagazinePagerAdapter(FragmentManager fragmentManager,
            Map<String, Object> pageParams,
            boolean useOnlinePages,
				int version) {
        super(fragmentManager);
        this.pageParams = pageParams;
        this.useOnlinePages = useOnlinePages;
		this.pageMode = version;
    }

    @Override
    public int getCount() {
		// Rich magazines (version 2 and up) store the count under pageCount, and older ones under
		// page_count. The number is read as a double and truncated, and a missing key gives 0
		// pages.
		if (pageMode >= 2) {
			return (int) MapUtils.getDouble(pageParams, "pageCount", 0);
		} else {
			return (int) MapUtils.getDouble(pageParams, "page_count", 0);
		}
    }

    @Override
    public Fragment getItem(int position) {

        MagazinePageFragment page;
        if (!useOnlinePages) {
            page = new MagazinePageFragment();
        } else {
            page = new MagazineOnlinePageFragment();
        }

        Bundle args = new Bundle();
        args.putInt("page", position);
        page.setArguments(args);
        return page;
    }

}
