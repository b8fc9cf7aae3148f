/*
 * Loads a downloaded magazine's page descriptor off the main thread for the offline reader. On
 * success it stops the loading animation and shows the magazine. On failure it shows an error
 * toast, deletes the stored download and closes the activity.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

class MagazineLoadTask extends AsyncTask<Void,Void,Map<String,Object>> {

    /**
     * Held weakly so a closed activity can be collected, and a result that arrives after that is
     * simply dropped.
     */
    private WeakReference<MagazineFramentActivity> activityRef;
    private Context appContext;
    private String magazineId;

    MagazineLoadTask(MagazineFramentActivity activity, String magazineId){
        appContext=activity.getApplicationContext();
        activityRef=new WeakReference<MagazineFramentActivity>(activity);
        this.magazineId=magazineId;
    }

    private MagazineFramentActivity getActivity(){
        return activityRef!=null?activityRef.get():null;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        // false selects the non-online copy, matching the false passed to deleteDownload below.
        return MagazineFileHelper.loadPageDescriptor(appContext,magazineId,false);
    }

    @Override
    protected void onPostExecute(Map<String, Object> data) {
        MagazineFramentActivity activity=getActivity();
        if(activity==null){
            return;
        }

        if(data!=null){
            activity.stopLoadingGif();
            activity.showMagazine(data,false);
        }
        else{
            Toast.makeText(activity,activity.getString(R.string.mag_loading_error),Toast.LENGTH_SHORT).show();
            activity.stopLoadingGif();
            // A descriptor that can't be loaded leaves the stored copy unusable, so it is removed
            // before the screen finishes.
            MagazineDownloadManager.deleteDownload(appContext,magazineId,false);
            activity.finish();
        }
    }

    /**
     * A cancelled load only stops the animation; unlike a failed load, it neither deletes the
     * download nor closes the screen.
     */
    @Override
    protected void onCancelled() {
        MagazineFramentActivity activity=getActivity();
        if(activity!=null){
            activity.stopLoadingGif();
        }
    }
}
