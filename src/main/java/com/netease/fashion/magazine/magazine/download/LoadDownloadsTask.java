/*
 * Runs the download listing off the main thread and delivers it to DownloadTabFragment. If mids
 * are given, their files are deleted first, so the returned list no longer contains them. The
 * fragment is held only weakly, and the result is dropped if the fragment is gone.
 */
package com.netease.fashion.magazine.magazine.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

class LoadDownloadsTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

	LoadDownloadsTask(DownloadTabFragment fragment, String[] magazinesToDelete) {
		Activity activity = fragment.getActivity();
		// The application context is used for the background work, so no reference to the activity
		// is kept.
		appContext = activity.getApplicationContext();
		fragmentRef = new WeakReference<DownloadTabFragment>(fragment);
		midsToDelete = magazinesToDelete;
	}

	protected List<Map<String, Object>> loadInBackground(Void... params) {
		// Deletion runs before listing, so deleted magazines are absent from the result.
		if (midsToDelete != null && midsToDelete.length > 0) {
			MagazineDownloadManager.deleteFiles(appContext, midsToDelete);
		}
		List<Map<String, Object>> allMagazines = MagazineDownloadManager.listDownloads(appContext);

		return allMagazines;
	}

	protected void deliverResult(List<Map<String, Object>> result) {
		DownloadTabFragment fragment = null;
		if (fragmentRef != null) {
			fragment = fragmentRef.get();
		}

		// A collected fragment simply receives nothing. The task needs no further cleanup.
		if (fragment != null) {
			fragment.updateLists(result);
		}
	}

	@Override
	protected List<Map<String, Object>> doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		deliverResult(result);
	}

	private Context appContext;
	private WeakReference<DownloadTabFragment> fragmentRef;
	private String[] midsToDelete;
}
