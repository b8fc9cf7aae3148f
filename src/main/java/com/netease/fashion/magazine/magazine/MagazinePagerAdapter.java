/*
 * Pager adapter for the main screen's two tabs. It returns fragments built by the caller rather
 * than creating them, and supplies tab titles plus the tab text style and tab widths for the
 * indicator.
 */
package com.netease.fashion.magazine.magazine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.info.InfoListFragment;
import com.netease.fashion.magazine.magazine.list.MagazineListFragment;
import com.netease.fashion.view.viewpagerIndicator.SizeProvider;

public class MagazinePagerAdapter extends FragmentPagerAdapter implements SizeProvider {

    /**
     * Tab order: position 0 is information and position 1 is magazine; getCount comes from this
     * array's length.
     */
    private final static int[] titleIds = new int[] {R.string.magazine_main_page_title_information, R.string.magazine_main_page_title_magazine};
    private FragmentManager fragmentManager;
    private Context context;

    private MagazineListFragment magazineListFragment;
    private InfoListFragment infoListFragment;

    public MagazinePagerAdapter(Context context, FragmentManager fm,MagazineListFragment magazineListFragment,InfoListFragment infoListFragment) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.magazineListFragment = magazineListFragment;
        this.infoListFragment = infoListFragment;
    }

    @Override
    public int getResourceId() {
        return R.style.TabTextStyle;
    }

    @Override
    public int getTabWidth(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public Fragment getItem(int i) {

        // Any position other than 0 yields the magazine list, so this mapping must stay in step
        // with titleIds.
        return i==0 ? infoListFragment : magazineListFragment ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range; with two titles, position 3 would map to title 1.
        return context.getString(titleIds[position % titleIds.length]);
    }
}
