/*
 * Downloads url into the AdCacheDir directory under the file name that Android's URLUtil guesses
 * from the URL, content disposition and MIME type, optionally sending a User-Agent, and returns
 * the saved file.
 */
package com.netease.ad.request;

import android.webkit.URLUtil;

import com.netease.ad.core.AdCacheDir;
import com.netease.ad.result.FileResult;
import com.netease.ad.result.Result;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 下载应用安装包到apk缓存目录. The result is a FileResult holding the saved file.
 */
public class ApkDownloadTask extends AdRequester {

	private final String url;
	private final String userAgent;
	private final String contentDisposition;
	private final String mimetype;
	private final long contentLength;

	public ApkDownloadTask(String url) {
		// A length of -1 turns off the size check in request.
		this(url, null, null, null, -1);
	}

	public ApkDownloadTask(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		this.url = url;
		this.userAgent = userAgent;
		this.contentDisposition = contentDisposition;
		this.mimetype = mimetype;
		this.contentLength = contentLength;
	}

	@Override
	Result request() throws Exception {
		HttpURLConnection conn = open(url);
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		File file = new File(AdCacheDir.getCacheDir(2),
				URLUtil.guessFileName(url, contentDisposition, mimetype));
		// The byte count is checked only when a positive length was given; with 1000 expected and
		// 900 saved, the file is deleted and the task fails.
		if (save(conn, file) != contentLength && contentLength > 0) {
			file.delete();
			throw new IOException("incomplete download " + url);
		}
		FileResult result = new FileResult();
		result.file = file;
		return result;
	}
}
