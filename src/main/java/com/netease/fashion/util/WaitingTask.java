/*
 * Runs a subclass's runInBackground on an AsyncTask thread while a non-cancelable progress dialog
 * covers the launching activity. onPreExecute creates the dialog only if the activity still exists
 * and loading is not turned off. The dialog is dismissed and dropped when the task finishes or is
 * cancelled, and a dismiss from elsewhere cancels the task through onDismiss. The activity is held
 * weakly, and getContext gives the application context for use off the UI thread.
 */
package com.netease.fashion.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class WaitingTask<T> extends AsyncTask<Void, Void, T> implements
        DialogInterface.OnDismissListener {
    public static String PARAM_WAIT_MSG = "waitingtask_param_wait_msg";
    public static String PARAM_SHOW_LOADING = "waitingtask_param_show_loading";
    private WeakReference<Activity> activityRef;
    private Context context;
    private ProgressDialog progressDialog;
    private Bundle params = new Bundle();

    public WaitingTask(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        context = activity.getApplicationContext();
    }

    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Subclasses override this to do the work; the default returns null.
     */
    protected T runInBackground(Void... params) {
        return null;
    }

    @Override
    protected T doInBackground(Void... args) {
        return runInBackground(args);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    // dismiss can throw once the activity's window is gone, so errors are
                    // swallowed.
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
            progressDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss in onPostExecute also calls this, so cancel(true) then arrives after the
        // task has finished, and AsyncTask ignores it.
        cancel(true);
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Activity activity = getActivity();
        // When the key is absent, the loading dialog is shown, and a missing wait message gives a
        // null message.
        boolean showLoading = (params.getBoolean(PARAM_SHOW_LOADING, true));
        // The null check keeps an existing dialog from being replaced, and with the activity gone
        // no dialog is shown.
        if (showLoading && progressDialog == null && activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(params.getString(PARAM_WAIT_MSG));
            progressDialog.setOnDismissListener(this);
            // Back and outside touches cannot close it, so only a dismiss call from code reaches
            // onDismiss.
            progressDialog.setCancelable(false);
        }

        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
