/*
 * Lets any context show a fragment in a screen of its own: startFragmentActivity packs the
 * fragment's class name, tag and arguments into the extras of an intent for BaseActivity, and
 * showFragment, called by that activity, unpacks them and adds or reattaches the fragment in the
 * given container. The extras keys written in one method must match those read in the other.
 */
package com.netease.fashion.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentLauncher {
    public static void startFragmentActivity(Context context,String fragmentName , String fragmentTag, Bundle arg) {
        Intent intent = new Intent(context, BaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragmentName);
        bundle.putString("fragment_tag",fragmentTag);
        bundle.putBundle("fragment_arg", arg);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showFragment(FragmentActivity activity, Intent intent, int containerId) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String fragmentName = bundle.getString("fragment_name");
        String fragmentTag = bundle.getString("fragment_tag");
        Bundle arg = bundle.getBundle("fragment_arg");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looking up by tag first avoids adding a second copy when the activity is recreated and
        // the fragment manager has restored the existing one.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = Fragment.instantiate(activity,fragmentName,arg);
            fragmentTransaction.add(containerId,fragment,fragmentTag);
            fragmentTransaction.commit();
        } else if (fragment.isDetached()) {
            // Reattached only when detached; a fragment already present and attached is left as it
            // is.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }
    }
}
