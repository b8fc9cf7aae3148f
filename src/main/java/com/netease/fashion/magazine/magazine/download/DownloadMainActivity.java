/*
 * Hosts the download screen by placing a DownloadTabFragment into the content frame. It also keeps
 * an edit-mode flag that the list pages set through onEditModeChanged. Back and Home read that
 * flag: while editing, Back makes both pages leave edit mode and Home does not finish, so the
 * pages handle it.
 */
package com.netease.fashion.magazine.magazine.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.netease.fashion.R;

public class DownloadMainActivity extends ActionBarActivity {

    private boolean editMode;
    /**
     * Set in onCreate and always a DownloadTabFragment, which onBackPressed relies on when it
     * casts.
     */
    private Fragment contentFragment;

    private void replaceFragment(Fragment fragment, String fragmentTag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commit();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBackPressed() {
        // Both pages are told to leave edit mode, because the flag does not record which page was
        // editing.
        if (editMode && contentFragment != null) {
            if (((DownloadTabFragment) contentFragment).getFirstPage() != null) {
                ((DownloadTabFragment) contentFragment).getFirstPage().toggleEditMode(false);
            }

            if (((DownloadTabFragment) contentFragment).getSecondPage() != null) {
                ((DownloadTabFragment) contentFragment).getSecondPage().toggleEditMode(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_frame);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentFragment = new DownloadTabFragment();
        replaceFragment(contentFragment, "DownloadMainActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // in edit mode the list fragment handles home itself
                if (!editMode) {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
