/*
 * Hosts a WebFragment from its layout under an action bar with up navigation. The bar's title
 * comes from the "PARAM_TITLE" intent extra. The reload and share menu items are forwarded to that
 * fragment, looked up on each tap, and do nothing if it is not found. The home item closes the
 * activity.
 */
package com.netease.fashion.magazine.magazine.list.head;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.web.WebFragment;

public class HeadAdWebview extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_ad_list_webview);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // getStringExtra yields null when the extra is absent, so the title is then empty.
        actionBar.setTitle(getIntent() != null ? getIntent().getStringExtra("PARAM_TITLE") : "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_items, menu);
        // The menu is inflated before delegating to super, which decides whether the menu is
        // shown.
        return super.onCreateOptionsMenu(menu);

    }

    private WebFragment getWebFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.webFragment);
        // Returns null when no fragment has that id or it is some other type, which makes the
        // reload and share items no-ops.
        return (fragment != null && fragment instanceof WebFragment) ? (WebFragment) fragment : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reload:
                WebFragment webFragment = getWebFragment();
                if (webFragment != null) {
                    webFragment.reload();
                }
                break;
            case R.id.action_share:
                webFragment = getWebFragment();
                if (webFragment != null) {
                    webFragment.share();
                }
                break;
            default:
                // Unknown items fall through to the default handling. Every handled item is
                // consumed by the final return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
