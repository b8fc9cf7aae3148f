/*
 * When its intent carries "fragment_name", the screen sets the shared layout, shows the Up arrow
 * and has FragmentLauncher place the named fragment in content_frame; without that extra it sets
 * no content view at all.
 */
package com.netease.fashion.base.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.netease.fashion.magazine.R;

/**
 * Base of the app's action-bar screens. Started by FragmentLauncher, it hosts the fragment that
 * the intent names. Up closes the screen.
 */
public class BaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass whose intent lacks the extra calls super.onCreate and still chooses its own
        // layout.
        if (getIntent() != null && getIntent().hasExtra("fragment_name")) {
            setContentView(R.layout.main_activity_layout);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            FragmentLauncher.showFragment(this, getIntent(), R.id.content_frame);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
