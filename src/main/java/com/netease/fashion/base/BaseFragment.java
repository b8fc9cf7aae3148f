/*
 * Gives fragments their host's support action bar, or null when not attached; the host must be an
 * ActionBarActivity.
 */
package com.netease.fashion.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

public class BaseFragment extends Fragment{

    public ActionBar getActionBar() {
        return getActivity() == null ? null : ((ActionBarActivity) getActivity()).getSupportActionBar();
    }
}
