package com.netease.cloud.nos.android.lbs;

/**
 * Stand-in for the cloud upload SDK's address book (the SDK is not available). It holds the
 * upload and monitor addresses that the last LBS answer gave (LbsClient), else the defaults
 * below; a manifest meta-data "netease_pomelo_nos_lbs" overrides the LBS address
 * (RefreshService).
 */
public class LbsManager {
    private static final String LBS_ADDRESS = "http://nos.example/lbs";
    private static final String UPLOAD_ADDRESS = "http://nos.example";
    private static final String MONITOR_ADDRESS = "http://nos.example/monitor";

    private static final LbsManager instance = new LbsManager();

    private volatile String uploadAddress;
    private volatile String monitorAddress;

    public static LbsManager getInstance() {
        return instance;
    }

    public String getLbsAddress() {
        return LBS_ADDRESS;
    }

    public String getMonitorAddress() {
        return monitorAddress != null ? monitorAddress : MONITOR_ADDRESS;
    }

    /** Upload host; objects go to {address}/{bucket}/{object}. */
    public String getUploadAddress() {
        return uploadAddress != null ? uploadAddress : UPLOAD_ADDRESS;
    }

    public boolean hasUploadAddress() {
        return uploadAddress != null;
    }

    void setAddresses(String upload, String monitor) {
        if (upload != null) {
            uploadAddress = upload;
        }
        if (monitor != null) {
            monitorAddress = monitor;
        }
    }
}
