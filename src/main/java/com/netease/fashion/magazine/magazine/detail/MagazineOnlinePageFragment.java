/*
 * Shows one page of an online magazine and keeps later pages downloading ahead of the reader. When
 * its view is created, it requests the list entry four places past its own index, and progress
 * callbacks request further entries. When a downloaded file with a recorded download id is
 * reported, a PageFileCheckTask unzips it into the img folder and then calls loadPreparedPage,
 * which displays it only if it belongs to this page. pageMode, read from the activity in
 * onViewCreated, chooses between the rich list (2 and above) and the simple list; until then it is
 * 0.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.PreferenceUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a single online magazine page.
 * Handle download action for a single page.
 */
public class MagazineOnlinePageFragment extends MagazinePageFragment implements DownloadFinishedListener,ProgressListener {

    private OnlinePageDownloadTask downloadTask;

    private PageFileCheckTask checkTask;

    int pageMode;

    /**
     * Builds the magazine folder path with the external storage root stripped from its front, then
     * appends the timestamp folder. For example,
     * /storage/emulated/0/Android/data/app/cache/magazine_online_open_dir becomes
     * /Android/data/app/cache/magazine_online_open_dir/<timestamp>. OnlinePageDownloadTask passes
     * this relative path to DownloadHelper, while getOnlineDirPath gives the absolute path used
     * for file checks.
     */
    public static String getRelativeOnlineDir(Context context, String timeStamp) {
        String magazineDir = context.getExternalCacheDir() + "/magazine_online_open_dir";
        if (!TextUtils.isEmpty(magazineDir)) {
            String sdcardDir = Environment.getExternalStorageDirectory().toString();
            if (!TextUtils.isEmpty(sdcardDir)) {
                magazineDir = magazineDir.replaceFirst(sdcardDir, "");
            }
        }
        magazineDir = magazineDir + "/" + timeStamp;
        return magazineDir;
    }

    private void startPageDownload(String type, String url, int index) {
        if (url == null || getActivity() == null) {
            return;
        }
        // The download file is named after the list index, so index 7 gives mypage7;
        // loadPreparedPage parses the number back out of this name.
        String fileName = "mypage" + index;
        ((MagazineOnlineActivity) getActivity()).setPendingLoad(true);
        String relativeDir = ((MagazineOnlineActivity) getActivity()).getMagazineId();
        String pageName = getPageName(index);
        // Each call replaces downloadTask, so cancelDownload only reaches the latest one. The
        // thread pool executor lets page downloads run in parallel instead of queuing behind other
        // AsyncTasks.
        downloadTask = new OnlinePageDownloadTask(this, type, url, fileName, relativeDir, pageName, pageMode);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getPageName(int index) {
        String pageName;
        // Rich mode uses the last path segment of the entry's page_path, or an empty name when
        // there is none. Simple mode uses the one-based page number, so index 4 gives 5.
        if (pageMode >= 2) {
            Map<String,Object> pageParams= buildPageInfo(index, true);
            String path = MapUtils.getString(pageParams, "page_path");
            if (TextUtils.isEmpty(path)) {
                pageName = "";
            } else {
                pageName = path.substring(path.lastIndexOf("/") + 1);
            }
        } else {
            pageName = String.valueOf(index + 1);
        }
        return pageName;
    }

    public static String getOnlineDirPath(Context context, String timeStamp) {
        String magazineDir = context.getExternalCacheDir() + "/magazine_online_open_dir";
        magazineDir = magazineDir + "/" + timeStamp;
        return magazineDir;
    }

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Rich mode downloads entry progress itself once progress reaches 5. Simple mode needs
        // progress above 5 and downloads entry progress - 1, so progress 6 fetches entry 5 as
        // mypage5. Indexes past the end of the list are ignored.
        if (pageMode >= 2) {
            if (progress >= 5 && getRichPages() != null && getRichPages().size() > progress) {
                Map<String, Object> itemMap;
                itemMap = getRichPages().get(progress);
                startPageDownload(MapUtils.getString(itemMap, "type"), MapUtils.getString(itemMap, "url"), progress);
            }
        } else {
            if (progress > 5 && getSimplePages() != null && getSimplePages().size() > (progress - 1)) {
                Map<String, Object> itemMap;
                itemMap = getSimplePages().get(progress - 1);
                startPageDownload(MapUtils.getString(itemMap, "type"), MapUtils.getString(itemMap, "url"), progress - 1);
            }
        }
    }

    @Override
    public void onFileDownloaded(String fileName) {
        if (getActivity() != null && !TextUtils.isEmpty(fileName)) {
            String relativeDir = ((MagazineOnlineActivity) getActivity()).getMagazineId();
            File file = new File(getOnlineDirPath(getActivity(), relativeDir), fileName);
            // A nonzero id stored under the magazine id and file name marks a requested download;
            // OnlinePageDownloadTask records one only for html pages. Both the id and the file
            // must exist before the unzip check runs.
            long id = PreferenceUtil.getLong(getActivity(), relativeDir, fileName, 0);
            if (id != 0 && file.exists()) {
                checkDownloadedPage(relativeDir, fileName);
            }
        }
    }

    public void checkDownloadedPage(String relativeDir, String fileName) {
        // Replaces any earlier checkTask, so cancelLoad only cancels the latest one.
        checkTask = new PageFileCheckTask(this, relativeDir, fileName);
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Expects names like "mypage7"; a suffix that is not a number throws NumberFormatException.
     * Only the simple-mode page that entry i shows (page i + 1) reacts. Page 8 handles "mypage7"
     * and loads "8.html" or "8.jpg", taking the type from entry 7.
     */
    public void loadPreparedPage(String fileName) {
        if (fileName.isEmpty()) {
            return;
        }
        // Skips the six characters of the mypage prefix, so mypage7 gives 7.
        int i = Integer.valueOf(fileName.substring(6, fileName.length())).intValue();
        if (pageIndex == i + 1 && pageMode < 2) {
            List<Map<String, Object>> data = getSimplePages();
            if (data != null && data.size() > i) {
                String type = MapUtils.getString(data.get(i), "type");

                if (getActivity() != null) {
                    String relativeDir = ((MagazineOnlineActivity) getActivity()).getMagazineId();
                    if (type.equals("html")) {
                        String path = MagazineFileHelper.getOpenBaseDir(getActivity(), true);
                        String filePath = path + "/" + relativeDir + "/" + String.format("%d.html", i + 1);
                        File file = new File(filePath);
                        Uri fileUri = Uri.fromFile(file);
                        String pageUrl = fileUri.toString();
                        showWebPage(pageUrl);
                    } else if (type.equals("jpg")) {
                        String path = MagazineFileHelper.getOpenBaseDir(getActivity(), true);
                        // decodeFile returns null if the image cannot be read; the result goes to
                        // showPageBitmap either way.
                        Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + relativeDir + "/" + String.format("%d.jpg", i + 1));
                        this.showPageBitmap(bitmap);
                    }
                }
            }
        }
    }

    public void cancelLoad() {
        if (checkTask != null) {
            // Clearing the field makes repeated calls do nothing.
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // MagazinePagerAdapter stores the pager position here, so pageIndex is zero-based.
            pageIndex = args.getInt("page");
        }

        Map<String, Object> pageParams = buildPageInfo(this.pageIndex, true);
        setPageData(pageParams);

        setOnlineRead(true);

        // The cast requires a MagazineOnlineActivity host. The fragment registers itself with the
        // activity as both its info listener and its pager listener.
        if (getActivity() != null) {
            ((MagazineOnlineActivity) getActivity()).setInfoListener(this);
            ((MagazineOnlineActivity) getActivity()).setPagerListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with interrupt keeps a pending check's onPostExecute from running against a
        // destroyed view.
        cancelDownload();
        cancelLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pageMode is set only here, before this page starts its first download.
        pageMode = ((BaseMagazineDetail) getActivity()).getVersion();
        List<Map<String, Object>> pageList;
        if (pageMode >= 2) {
            pageList = getRichPages();
        } else {
            pageList = getSimplePages();
        }
        // Prefetches the entry four past this page, so page 0 requests entry 4 and page 3 requests
        // entry 7. Exceptions from the lookup or from starting the task are swallowed, so a bad
        // entry cannot break view creation.
        int index = 5 + this.pageIndex - 1;
        if (pageList != null && pageList.size() > index) {
            try {
                Map<String, Object> itemMap = pageList.get(index);
                startPageDownload(MapUtils.getString(itemMap, "type"), MapUtils.getString(itemMap, "url"), index);
            } catch (Exception e) {
            }
        }
    }


}
