package com.netease.cloud.nos.android.upload;

import android.content.Context;

import com.netease.cloud.nos.android.lbs.LbsClient;
import com.netease.cloud.nos.android.lbs.LbsManager;
import com.netease.cloud.nos.android.monitor.MonitorUtil;
import com.netease.cloud.nos.android.util.Logger;
import com.netease.cloud.nos.android.util.SettingsReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Part of the cloud upload SDK stand-in. Each chunk is a
 * POST {upload address}/{bucket}/{object}?offset=N&complete=true|false with the header
 * x-nos-token and the chunk as body; 200 accepts it. A chunk is sent again up to the configured
 * number of retries.
 */
class UploadRunnable implements Runnable {
    private static final String TAG = Logger.getTag(UploadRunnable.class);

    private final Context context;
    private final File file;
    private final Object fileParam;
    private final UploadParams params;
    private final UploadCallback callback;
    private final UploadConfig config;

    UploadRunnable(Context context, File file, Object fileParam, UploadParams params, UploadCallback callback, UploadConfig config) {
        this.context = context;
        this.file = file;
        this.fileParam = fileParam;
        this.params = params;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        long total = file.length();
        long offset = 0;
        int status = -1;
        InputStream in = null;
        try {
            if (!LbsManager.getInstance().hasUploadAddress()) {
                String lbs = SettingsReader.getString(context, "netease_pomelo_nos_lbs");
                LbsClient.request(context, lbs != null ? lbs : LbsManager.getInstance().getLbsAddress());
            }
            String url = LbsManager.getInstance().getUploadAddress() + "/" + params.getBucket() + "/"
                    + URLEncoder.encode(params.getObjectName(), "UTF-8");
            in = new FileInputStream(file);
            byte[] chunk = new byte[config.getChunkSize()];
            do {
                int length = readChunk(in, chunk);
                boolean complete = offset + length >= total;
                status = -1;
                for (int attempt = 0; attempt <= config.getChunkRetries() && status != HttpURLConnection.HTTP_OK; attempt++) {
                    status = post(url + "?offset=" + offset + "&complete=" + complete, chunk, length);
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    break;
                }
                offset += length;
                callback.onProgress(fileParam, offset, total);
            } while (offset < total);
        } catch (IOException e) {
            Logger.log(TAG, "upload failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MonitorUtil.record(params.getObjectName() + "," + status + "," + offset + "," + (System.currentTimeMillis() - start));
        if (status == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(new UploadResult(fileParam, status, params.getObjectName()));
        } else {
            callback.onFailure(new UploadResult(fileParam, status, "upload failed at offset " + offset));
        }
    }

    private static int readChunk(InputStream in, byte[] chunk) throws IOException {
        int length = 0;
        int n;
        while (length < chunk.length && (n = in.read(chunk, length, chunk.length - length)) > 0) {
            length += n;
        }
        return length;
    }

    private int post(String url, byte[] chunk, int length) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.getConnectionTimeout());
            conn.setReadTimeout(config.getSoTimeout());
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("x-nos-token", params.getToken());
            if (params.getContentType() != null) {
                conn.setRequestProperty("Content-Type", params.getContentType());
            }
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            out.write(chunk, 0, length);
            out.close();
            return conn.getResponseCode();
        } catch (IOException e) {
            Logger.log(TAG, "chunk failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
