/*
 * The same menu is reached two ways. A tap on the action view builds a PopupMenu, and in the
 * overflow hasSubMenu makes the system call onPrepareSubMenu. Both fill the menu through fillMenu,
 * which inflates pc_submenu, retitles the login item when logged in and points every item at
 * onMenuItemClick. Login state is read afresh at each step, so the view, the titles and the
 * targets all follow the account.
 */
package com.netease.fashion.magazine.pc.photo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.netease.fashion.base.activity.FragmentLauncher;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.DownloadMainActivity;
import com.netease.fashion.magazine.magazine.info.collect.CollectListFragment;
import com.netease.fashion.magazine.pc.LoginActivity;
import com.netease.fashion.magazine.pc.PersonalCenterMain;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.CircleImageView;

/**
 * User-centre action item: the head image when logged in, a login icon otherwise. A tap opens the
 * pc_submenu items (downloads, favourites, login or personal centre); in the overflow they show as
 * its submenu. The view is built anew each time the menu is rebuilt, so it follows the account.
 */
public class UserCenterActionProvider extends ActionProvider implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    private final Context context;

    public UserCenterActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        // Inflated with no parent, so the view comes back unattached.
        View view = LayoutInflater.from(context).inflate(R.layout.pc_action_view, null);
        CircleImageView headImage = (CircleImageView) view.findViewById(R.id.head_icon);
        View loginIcon = view.findViewById(R.id.login_icon);
        boolean loggedIn = AccountManager.isLoggedIn(context);
        headImage.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loginIcon.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        String headImgUrl = AccountManager.getHeadImage(context);
        // The image URL is loaded only for a logged-in account with a stored URL.
        if (loggedIn && !TextUtils.isEmpty(headImgUrl)) {
            headImage.setImageUrl(headImgUrl, VolleyHelper.getImageLoader(context));
        }
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Cleared first because the submenu may be prepared each time it opens; without this, the
        // items would be added again.
        subMenu.clear();
        fillMenu(subMenu);
    }

    @Override
    public void onClick(View v) {
        // A new popup is built for each tap, anchored at the tapped view, so it reflects the
        // current login state.
        PopupMenu popup = new PopupMenu(context, v);
        fillMenu(popup.getMenu());
        popup.show();
    }

    private void fillMenu(Menu menu) {
        new MenuInflater(context).inflate(R.menu.pc_submenu, menu);
        if (AccountManager.isLoggedIn(context)) {
            menu.findItem(R.id.action_login).setTitle(R.string.personal_center_list);
        }
        for (int i = 0; i < menu.size(); i++) {
            // Each item gets this listener, so clicks in both the popup and the submenu reach
            // onMenuItemClick.
            menu.getItem(i).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_downloaded:
                context.startActivity(new Intent(context, DownloadMainActivity.class));
                return true;
            case R.id.action_collection:
                FragmentLauncher.startFragmentActivity(context, CollectListFragment.class.getName(), CollectListFragment.class.getSimpleName(), null);
                return true;
            case R.id.action_login:
                // Login state is checked again at click time: the personal centre opens when
                // logged in, the login screen otherwise.
                Class<?> target = AccountManager.isLoggedIn(context) ? PersonalCenterMain.class : LoginActivity.class;
                context.startActivity(new Intent(context, target));
                return true;
        }
        // Unknown ids return false, leaving the click unhandled.
        return false;
    }
}
