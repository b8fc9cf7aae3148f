/*
 * Runs AccountManager.removeRemoteToken on a background thread so logoutAndRemoveToken can return
 * at once. It keeps only the application context, and the boolean result is not acted on.
 */
package com.netease.fashion.magazine.pc.account;

import android.content.Context;
import android.os.AsyncTask;

class RemoveTokenTask extends AsyncTask<Void, Void, Boolean>{
    private Context appContext;
    public RemoveTokenTask(Context appContext){
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return AccountManager.removeRemoteToken(appContext);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
