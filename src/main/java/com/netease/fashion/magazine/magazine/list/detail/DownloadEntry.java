/*
 * Per-cell download record holding the magazine id, the download id and the last fetched progress
 * data.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import java.util.Map;

class DownloadEntry {
    String mid;
    long downloadId;
    Map<String, Object> data;
}
