/*
 * Cancels unfinished magazine downloads on a background thread. It lists every download the
 * manager knows and checks each id with loadDownloadInfo. The ids reported as unfinished are
 * passed to cancelDownloads, and that call's result becomes the task's result.
 */
package com.netease.fashion.magazine.phone;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.MapUtils;

import java.util.List;
import java.util.Map;

class ClearDownloadsTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;

	public ClearDownloadsTask(Context context) {
		// Keeps only the application context, so the task holds no reference to the activity,
		// which calls finish right after starting it.
		this.context = context.getApplicationContext();
	}

	protected Boolean cancelUnfinishedDownloads(Void... params) {
		final Context appCtx = this.context;
		// 加载当前的所有下载
		List<Map<String, Object>> currentDownloads = MagazineDownloadManager
				.listDownloads(appCtx);

		long[] unfinishedIds = new long[currentDownloads.size()];
		int cnt = 0;
		for (int i = 0; i < currentDownloads.size(); ++i) {
			long downloadId = 0;
			try {
				// A missing or non-numeric id throws here and is ignored, so id 0 is checked
				// instead.
				downloadId = Long.valueOf(MapUtils.getString(
						currentDownloads.get(i), "download_id"));
			} catch (Exception e) {
			}
			boolean isUnfinished = MagazineDownloadManager
					.loadDownloadInfo(appCtx, null, downloadId, null);
			if (isUnfinished) {
				unfinishedIds[cnt++] = downloadId;
			}
		}
		boolean success = MagazineDownloadManager.cancelDownloads(appCtx,
				unfinishedIds);
		return success;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return cancelUnfinishedDownloads(params);
	}
}
