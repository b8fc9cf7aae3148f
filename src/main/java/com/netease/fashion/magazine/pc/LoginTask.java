/*
 * Runs a password login in the background for a login screen and passes the outcome back to it.
 * The constructor copies the arguments. doInBackground reads "username" and "password" from that
 * copy and calls the account manager only when both are non-empty; otherwise it returns null.
 * onPostExecute forwards the result to LoginActivity.handleLoginResult while the screen still
 * exists.
 */
package com.netease.fashion.magazine.pc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.fashion.magazine.pc.account.AccountManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 登录逻辑
 */
class LoginTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private Context context;
    private Bundle args;
    private WeakReference<LoginActivity> activityRef;

    public LoginTask(Context context, Bundle args, LoginActivity activity) {

        this.context = context.getApplicationContext();
        // The mappings are copied, so later puts or removes on the caller's Bundle don't change
        // what the worker thread reads.
        this.args = new Bundle(args);
        this.activityRef = new WeakReference<LoginActivity>(activity);
    }

    private LoginActivity getActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    /**
     * 后台登录
     */
    protected Map<String, Object> loginInBackground(Void... args) {
        Map<String, Object> result = null;
        if (this.args != null) {
            String username = this.args.getString("username");
            String password = this.args.getString("password");
            // Missing or empty credentials skip the network call and yield null, which
            // handleLoginResult receives unchanged.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                result = AccountManager.loginWithPassword(context, username, password);
            }
        }
        return result;
    }

    /**
     * 登录结果
     */
    protected void onLoginResult(Map<String, Object> result) {
        // Reached through onPostExecute, so this runs on the main thread after doInBackground has
        // returned.
        super.onPostExecute(result);
        LoginActivity activity = this.getActivity();
        if (activity != null) {
            LoginActivity.handleLoginResult(activity, result);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return this.loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        this.onLoginResult(result);
    }
}
