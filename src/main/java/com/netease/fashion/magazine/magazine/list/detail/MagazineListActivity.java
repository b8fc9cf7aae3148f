/*
 * Hosts the magazine detail screen. It reads the magazine id, name and description from the
 * launching intent's extras and passes them as arguments to a MagazineDetailFragment placed in the
 * content frame. It also stores a selection-mode flag, set from outside through setSelectionMode,
 * and uses it to make Back leave download mode instead of closing the screen.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.netease.fashion.R;

public class MagazineListActivity extends ActionBarActivity {

    private boolean selectionMode;
    private Fragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_layout);
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        String magazineId = getIntent().getExtras().getString("magazine_id");
        String magazineName = getIntent().getExtras().getString("magazine_name");
		String magazineDesc = getIntent().getExtras().getString("magazine_desc");
		listFragment = new MagazineDetailFragment();
		Bundle args = new Bundle();
		args.putString("magazine_id",magazineId);
		args.putString("magazine_name",magazineName);
		args.putString("magazine_desc",magazineDesc);
		listFragment.setArguments(args);
		showFragment(listFragment, "MagazineListFragment");
	}
	
	private void showFragment(Fragment frag, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		// Uses replace rather than add, so the frame holds only this fragment.
		fm.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
	}

    public void setSelectionMode(boolean selectionMode) {

        this.selectionMode = selectionMode;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    public void onBackPressed() {

        // While selection mode is on, Back turns download mode off on the fragment instead of
        // finishing the activity; the flag itself is not reset here.
        if (selectionMode && listFragment != null) {

            ((MagazineDetailFragment) listFragment).setDownloadMode(false);
        } else {

            super.onBackPressed();
        }
    }
}
