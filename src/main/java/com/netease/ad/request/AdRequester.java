/*
 * Subclasses implement request. start stores the listener and runs the task on AsyncTask's shared
 * thread pool; doInBackground turns a returned result into a success or any exception into a
 * logged FailureResult; onPostExecute hands that result to the listener on the main thread. The
 * static helpers open a connection with timeouts, encode a query, and read or save a 2xx body,
 * closing the stream and disconnecting afterwards.
 */
package com.netease.ad.request;

import android.os.AsyncTask;

import com.netease.ad.result.FailureResult;
import com.netease.ad.result.Result;
import com.netease.ad.util.Logger;
import com.netease.ad.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One call to the ad server, run off the main thread. The listener gets the result on the main
 * thread: retryCount 0 on success, a FailureResult with retryCount -1 on any failure.
 */
public abstract class AdRequester extends AsyncTask<Void, Void, Result> {

	/** 广告服务器 */
	static final String SERVER = "http://ad.example/ad/";

	private ResultListener listener;

	/**
	 * 开始请求
	 * 
	 * @param listener 接收结果, 可为null
	 */
	public void start(ResultListener listener) {
		this.listener = listener;
		// The thread pool lets several requests run at once instead of queueing on the serial
		// default executor; an AsyncTask executes only once, so start can be called once per
		// instance.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * 执行请求, 失败时抛出异常
	 */
	abstract Result request() throws Exception;

	@Override
	protected Result doInBackground(Void... params) {
		try {
			Result result = request();
			// A null from request throws here and is therefore reported as a failure.
			result.retryCount = 0;
			return result;
		} catch (Exception e) {
			Logger.logErrorWithThrowable(getClass().getSimpleName(), "request failed", e);
			Result result = new FailureResult();
			result.setException(e);
			return result;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/** 拼接url参数, null值为"" */
	static String query(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow HashMap iteration order, which is unspecified; keys and values are
		// form-encoded in UTF-8, so a space becomes '+'.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** 返回码不是2xx时抛出异常 */
	static InputStream body(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Only 200 to 299 passes; a 404 disconnects and then throws with the status and URL.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		return conn.getInputStream();
	}

	/** 读取UTF-8文本 */
	static String readText(HttpURLConnection conn) throws IOException {
		InputStream is = body(conn);
		try {
			byte[] data = Utils.readAll(is);
			if (data == null) {
				throw new IOException("read failed " + conn.getURL());
			}
			return new String(data, "UTF-8");
		} finally {
			is.close();
			conn.disconnect();
		}
	}

	/** 保存到文件, 失败时删除文件; 返回字节数 */
	static long save(HttpURLConnection conn, File file) throws IOException {
		InputStream is = body(conn);
		OutputStream os = new FileOutputStream(file);
		long size = 0;
		try {
			byte[] block = new byte[8192];
			int n;
			while ((n = is.read(block)) > 0) {
				os.write(block, 0, n);
				size += n;
			}
		} catch (IOException e) {
			// On a copy error the partial file is closed and deleted before the exception is
			// rethrown; the finally block still closes the input and disconnects.
			os.close();
			file.delete();
			throw e;
		} finally {
			is.close();
			conn.disconnect();
		}
		os.close();
		return size;
	}
}
