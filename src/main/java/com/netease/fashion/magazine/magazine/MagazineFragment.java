/*
 * Main magazine screen: a ViewPager with an information tab and a magazine tab, and an options
 * menu with a user-center action plus cover, clothing, recommend and settings entries. The
 * fragment registers as an AccountListener in onCreate and unregisters in onDestroy. Each account
 * callback that changes the menu posts a refresh runnable through runOnUiThread, so the refresh
 * runs on the UI thread. The menu's action provider is cached between menu inflations and dropped
 * along with the view.
 */
package com.netease.fashion.magazine.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.base.activity.FragmentLauncher;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.clothing.ClothingLauncherActivity;
import com.netease.fashion.magazine.magazine.info.InfoListFragment;
import com.netease.fashion.magazine.magazine.list.MagazineListFragment;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.pc.account.AccountListener;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.pc.photo.UserCenterActionProvider;
import com.netease.fashion.magazine.setting.SettingsFragment;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.view.viewpagerIndicator.TabPageIndicator;

public class MagazineFragment extends BaseFragment implements AccountListener {

    /**
     * Created lazily in onCreateOptionsMenu, reused on later inflations and cleared in
     * onDestroyView.
     */
    private UserCenterActionProvider actionProvider;

    private void launchClothingActivity() {
        Intent intent = new Intent(getActivity(), ClothingLauncherActivity.class);
        startActivity(intent);
    }

    /**
     * Logs a click_recommend event, then opens the recommendation page in HeadAdWebview through
     * the PARAM_URL extra.
     */
    private void openRecommendPage() {
        StatsReporter.logEvent(getActivity(), "click_recommend");

        Intent intent = new Intent(getActivity(), HeadAdWebview.class);
        intent.putExtra("PARAM_URL", "http://mobile.example/special/00340A4G/magzineAndroidapp.html?1412997511370");

        startActivity(intent);
    }

    @Override
    public void onAccountChanged(String id) {
        // Skipped when the fragment is not attached, since there is then no activity to run the
        // refresh on.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new AccountChangeMenuRefreshRunnable(this));
        }
    }

    @Override
    public void onLogout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new LogoutMenuRefreshRunnable(this));
        }
    }

    /**
     * Nickname changes trigger no menu refresh.
     */
    @Override
    public void onNicknameChanged(String nickname) {

    }

    @Override
    public void onHeadImageChanged(String headImage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HeadImageMenuRefreshRunnable(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Paired with removeListener in onDestroy, so registration lasts for the fragment's whole
        // life.
        AccountManager.addListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.magazine_actions, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_user_center);
        if (menuItem != null) {
            if (actionProvider == null) {
                actionProvider = new UserCenterActionProvider(getActivity());
            }
            // Any exception from attaching the provider is swallowed, so menu creation still
            // completes.
            try {
                MenuItemCompat.setActionProvider(menuItem, actionProvider);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.magazine_main_page, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        AccountManager.removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the provider means the next onCreateOptionsMenu builds a new one.
        actionProvider = null;

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item this switch recognises, including home, reports handled; only unknown ids
        // defer to the superclass result.
        boolean rc = true;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                break;
            case R.id.menu_item_magazine_cover:
                new OpenCoverTask(this).execute();

                break;
            case R.id.menu_item_magazine_clothing:
                launchClothingActivity();
                break;
            case R.id.menu_item_recommend:
                openRecommendPage();
                break;
            case R.id.menu_item_magazine_settings:
                // Settings opens as a fragment hosted by FragmentLauncher, identified by the
                // fragment's class name and simple name, with no arguments.
                FragmentLauncher.startFragmentActivity(getActivity(), SettingsFragment.class.getName(), SettingsFragment.class.getSimpleName(), null);
                break;
            default:
                rc = super.onOptionsItemSelected(menuItem);
                break;
        }

        return rc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(android.R.color.white);

        // Both child fragments are created fresh on each view creation and handed to the adapter,
        // which returns them by position.
        MagazineListFragment magazineListFragment = new MagazineListFragment();

        InfoListFragment infoListFragment = new InfoListFragment();



        ViewPager pager = (ViewPager) view.findViewById(
                R.id.vp);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pager.setAdapter(new MagazinePagerAdapter(getActivity(), getChildFragmentManager(),magazineListFragment,infoListFragment));

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(
                R.id.i);

        // The pager is bound only after its adapter is set; the adapter also supplies the page
        // titles through getPageTitle.
        indicator.setViewPager(pager);
    }
}
