/*
 * Supplies the download screen's two tabs, finished and in progress, for the view pager and its
 * tab indicator. The two page fragments are passed in already built and returned as they are, and
 * the titles come from string resources.
 */
package com.netease.fashion.magazine.magazine.download;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.fashion.R;
import com.netease.fashion.view.viewpagerIndicator.SizeProvider;

public class DownloadPagerAdapter extends FragmentPagerAdapter implements SizeProvider {

	public DownloadPagerAdapter(Context context, FragmentManager fm, DownloadListFragment pageOne, DownloadListFragment pageTwo) {
		super(fm);
		mFragmentManager = fm;
		mContext = context;

		this.pageOne = pageOne;
		this.pageTwo = pageTwo;
	}

	@Override
	public int getResourceId() {
		return R.style.TabTextStyle;
	}

	/** Width for each tab view. */
	@Override
	public int getTabWidth(int position) {
		// 0 is returned for every tab.
		return 0;
	}

	/** Number of pages (Fragments) */
	public int getCount() {
		// The page count follows the title table, which holds two entries.
		return TAB_TITLES.length;
	}

	/**
	 * Return proper fragment for index.
	 */
	public Fragment getItem(int position) {
		// Every position other than 0 returns the second page.
		return position == 0 ? pageOne : pageTwo;
	}

	/** Return TabView title. */
	@Override
	public CharSequence getPageTitle(int position) {
		// Taking the position modulo the table length keeps any index inside the title array.
		return mContext.getString(TAB_TITLES[position%TAB_TITLES.length]);
	}

	private DownloadListFragment pageOne;
	private DownloadListFragment pageTwo;

	private Context mContext;
	private FragmentManager mFragmentManager;

	private static final int[] TAB_TITLES = new int[] {R.string.title_finished, R.string.title_progressing};
}
