/*
 * The online-reading counterpart of the offline load task: it reads the page descriptor with
 * online set to true, then shows the magazine or, if that fails, toasts an online error, deletes
 * the online download and closes the activity. It does not drive a loading animation and does
 * nothing extra on cancel.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

class MagazineOnlineLoadTask extends AsyncTask<Void,Void,Map<String,Object>> {

    private WeakReference<MagazineOnlineActivity> activityRef;
    private Context appContext;
    private String magazineId;

    MagazineOnlineLoadTask(MagazineOnlineActivity activity,String magazineId){
        appContext=activity.getApplicationContext();
        activityRef=new WeakReference<MagazineOnlineActivity>(activity);
        this.magazineId=magazineId;
    }

    private MagazineOnlineActivity getActivity(){
        return activityRef!=null?activityRef.get():null;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        // true picks the online file location. The null check below relies on loadPageDescriptor
        // returning null on failure.
        return MagazineFileHelper.loadPageDescriptor(appContext,magazineId,true);
    }

    @Override
    protected void onPostExecute(Map<String,Object> data) {
        MagazineOnlineActivity activity=getActivity();
        if(activity==null){
            return;
        }

        if(data!=null){
            activity.showMagazine(data,true);
        }
        else{
            Toast.makeText(activity,activity.getString(R.string.mag_loading_error_online),Toast.LENGTH_SHORT).show();
            // Deleting the online copy ensures that a broken descriptor is not reused on the next
            // open.
            MagazineDownloadManager.deleteDownload(appContext,magazineId,true);
            activity.finish();
        }
    }
}
