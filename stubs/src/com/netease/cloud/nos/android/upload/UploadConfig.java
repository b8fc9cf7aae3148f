package com.netease.cloud.nos.android.upload;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

/**
 * Stand-in for the cloud upload SDK (not available): upload settings, set once through
 * UploadManager.setConfig.
 */
public class UploadConfig {
    private int chunkSize = 128 * 1024;
    private int chunkRetries = 2;
    private int connectionTimeout = 30 * 1000;
    private int soTimeout = 30 * 1000;
    private long refreshInterval = 2 * 60 * 60 * 1000L;
    private long monitorInterval = 2 * 60 * 1000L;

    /** Chunk size in bytes, 4 KB to 4 MB. */
    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize < 4 * 1024 || chunkSize > 4 * 1024 * 1024) {
            throw new InvalidChunkSizeException("chunk size out of range: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    /** How often a failed chunk is sent again. */
    public void setChunkRetries(int chunkRetries) {
        this.chunkRetries = chunkRetries;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /** Interval of the upload-address refresh (RefreshReceiver). */
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /** Interval of the statistics report (MonitorReceiver). */
    public void setMonitorInterval(long monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    int getChunkSize() {
        return chunkSize;
    }

    int getChunkRetries() {
        return chunkRetries;
    }

    int getConnectionTimeout() {
        return connectionTimeout;
    }

    int getSoTimeout() {
        return soTimeout;
    }

    long getRefreshInterval() {
        return refreshInterval;
    }

    long getMonitorInterval() {
        return monitorInterval;
    }
}
