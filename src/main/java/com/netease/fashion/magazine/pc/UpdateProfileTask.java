/*
 * Sends a new nickname to the server off the main thread and reports the outcome with toasts. On
 * success it saves the nickname locally, confirms, and finishes the editing screen. On failure it
 * shows the result's data as text, or a generic message when there is none. Either way it then
 * sets the screen's nickname field from the locally stored value, so after a failure the field
 * shows the last saved nickname again.
 */
package com.netease.fashion.magazine.pc;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.ResultUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 更新昵称
 */
class UpdateProfileTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private Context context;
    private String nick;
    private WeakReference<UpdateProfilesActivity> activityRef;

    public UpdateProfileTask(Context context, String nick, UpdateProfilesActivity activity) {

        // The application context is used for toasts and strings, so toasts still appear after the
        // activity has finished.
        this.context = context.getApplicationContext();
        this.nick = nick;
        this.activityRef = new WeakReference<UpdateProfilesActivity>(activity);
    }

    private UpdateProfilesActivity getActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    /**
     * 后台上传昵称
     */
    protected Map<String, Object> updateInBackground(Void... args) {
        Map<String, Object> result = VisitorApi.updateNick(this.context, this.nick);
        return result;
    }

    /**
     * 显示上传结果
     */
    protected void onUpdateResult(Map<String, Object> result) {
        // updateNick builds its success result as createResult(0, null); every failure path uses
        // code 1 or 2.
        if (ResultUtil.isSuccess(result)) {
            AccountManager.saveNickname(this.context, this.nick, true);
            String message = this.context.getString(R.string.pc_update_nick_success);
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
            UpdateProfilesActivity current = this.getActivity();
            if (current != null) {
                current.finish();
            }
        } else {
            // The paths in updateNick that pass null as data (no account, request not built, empty
            // response) fall back to the generic failure text here.
            Object data = ResultUtil.getResultData(result);
            if (data == null) {
                Toast.makeText(this.context, this.context.getString(R.string.pc_update_nick_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, data.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // This runs on both paths: after success the finishing activity gets the saved name, and
        // after failure the field is reset to the stored one.
        UpdateProfilesActivity activity = this.getActivity();
        if (activity != null) {
            activity.setNickname(AccountManager.getNickname(this.context));
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return this.updateInBackground(params);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        this.onUpdateResult(result);
    }
}
