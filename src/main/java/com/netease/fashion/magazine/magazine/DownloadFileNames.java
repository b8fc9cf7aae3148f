/*
 * Looks up a download by id and returns the bare file name from its local URI. It returns null
 * when the id is not positive, the query fails, the URI is empty or the URI does not contain
 * magazine_download_dir.
 */
package com.netease.fashion.magazine.magazine;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;

import java.util.HashMap;

public class DownloadFileNames {

    public static String getDownloadedFileName(Context context, long downloadId) {
        if (downloadId > 0) {
            HashMap<String, Object> values = new HashMap<String, Object>();

            if (DownloadHelper.queryDownload(context, downloadId, 15, values)) {
                String localUri = MapUtils.getString(values, "local_uri");

                if (TextUtils.isEmpty(localUri)) {
                    return null;
                }

                if (!localUri.contains("magazine_download_dir")) {
                    return null;
                }

                int slashIndex = localUri.lastIndexOf("/");
                if (slashIndex < 0) {
                    return null;
                }

                // Keeps only the text after the last slash, so .../magazine_download_dir/issue.zip
                // gives issue.zip.
                return localUri.substring(slashIndex + 1);
            }
        }

        return null;
    }
}
