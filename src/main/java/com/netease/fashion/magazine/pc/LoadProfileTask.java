/*
 * Loads a user's profile off the main thread and hands it to a personal-center screen.
 * doInBackground first makes sure a session exists: it logs in by cookie when no token is stored,
 * or checks the stored token otherwise. It then fetches the profile. onPostExecute passes the
 * result, possibly null, to the screen only if the screen is still reachable.
 */
package com.netease.fashion.magazine.pc;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.fashion.magazine.pc.account.AccountManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 获取用户数据
 */
class LoadProfileTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private Context context;
    private String userId;
    private WeakReference<PersonalCenterMain> mainRef;

    public LoadProfileTask(Context context, String userId, PersonalCenterMain main) {

        // Only the application context is kept, so the task does not hold the caller's Context for
        // the length of the request.
        this.context = context.getApplicationContext();
        this.userId = userId;
        // The screen can be collected while the request runs; getMain then returns null and the
        // result is dropped.
        this.mainRef = new WeakReference<PersonalCenterMain>(main);
    }

    private PersonalCenterMain getMain() {
        return this.mainRef != null ? this.mainRef.get() : null;
    }

    /**
     * 后台读取个人信息
     */
    protected Map<String, Object> loadInBackground(Void... args) {
        // 加载用户数据
        boolean ok = true;
        String token = AccountManager.getToken(this.context);
        // The cookie login's outcome is not checked, so ok stays true and the fetch still runs.
        if (TextUtils.isEmpty(token)) {
            AccountManager.loginByCookie(this.context);
        } else {
            ok = AccountManager.isTokenValid(this.context);
        }
        Map<String, Object> result = null;
        if (ok) {
            result = VisitorApi.fetchProfile(this.context, this.userId);
            // An empty map is treated like null, so the screen receives either a non-empty map or
            // null.
            if (result == null || result.isEmpty()) {
                result = null;
            }
        }
        return result;

    }

    /**
     * 显示用户数据
     */
    protected void showProfile(Map<String, Object> result) {
        PersonalCenterMain main = this.getMain();
        if (main != null) {
            main.onProfileLoaded(result);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return this.loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        this.showProfile(result);
    }
}
