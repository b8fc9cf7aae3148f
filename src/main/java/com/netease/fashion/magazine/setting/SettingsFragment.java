/*
 * Settings screen built from a preference resource. Clicking the clear-cache row shows a loading
 * dialog and starts ClearCacheTask, which calls clearAllCaches in the background and then
 * onCacheCleared. That starts CacheSizeTask, which puts the result of computeCacheSize into the
 * row's summary. Each task is held in a field, so a new run cancels the previous one and onDestroy
 * cancels both. Other rows open the store listing or a recommendation page.
 */
package com.netease.fashion.magazine.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.detail.MagazineFileHelper;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.setting.preference.MyPreference;
import com.netease.fashion.magazine.setting.preference.SwitchPreference;
import com.netease.fashion.util.FileUtils;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.view.BasePreferenceFragment;
import com.netease.fashion.view.LoadingDialog;

import java.io.File;

/**
 * 设置Fragment
 */
public class SettingsFragment extends BasePreferenceFragment {
    /**
     * 清除缓存
     */
    private ClearCacheTask clearCacheTask;

    /**
     * 缓存尺寸计算
     */
    private CacheSizeTask cacheSizeTask;

    /**
     * 显示加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 更新缓存大小
     * 
     * @param size
     */
    void updateCacheSizeSummary(String size) {
        // Called on the main thread from CacheSizeTask.onPostExecute. The row is expected to be a
        // MyPreference, or the cast throws.
        MyPreference cachePref = (MyPreference) this
                .findPreference("settings_clear_cache");
        cachePref.setSummaryText(size);
        cachePref.updateSummary();
    }

    /**
     * 计算缓存大小
     * 
     * @param context
     */
    static String computeCacheSize(Context context) {
        // Adds the byte sizes of five folders: the magazine base folder, the download folder, and
        // three named folders under the external cache dir. Folders that do not exist count as 0.
        final String projBaseDir = MagazineFileHelper.getOpenBaseDir(context,
                true);
        final File projBaseDirFile = new File(projBaseDir);
        long cacheFileSize = 0;
        final String downloadDirPath = MagazineDownloadManager
                .getDownloadDir(context, true);
        final File downloadDirFile = new File(downloadDirPath);
        long downloadSize = 0;
        long bitmapSize = 0;
        long volleySize = 0;
        long otherCacheSize = 0;
        if (projBaseDirFile.exists()) {
            cacheFileSize = FileUtils.getFolderSize(projBaseDirFile);
        }
        if (downloadDirFile.exists()) {
            downloadSize = FileUtils.getFolderSize(downloadDirFile);
        }

        File bitmapCacheDir = new File(context.getExternalCacheDir(),
                "netease_magazine_bitmap");
        if (bitmapCacheDir != null && bitmapCacheDir.exists()) {
            bitmapSize = FileUtils.getFolderSize(bitmapCacheDir);
        }
        File volleyDir = new File(context.getExternalCacheDir(),
                "netease_magazine_volley");
        if (volleyDir != null && volleyDir.exists()) {
            volleySize = FileUtils.getFolderSize(volleyDir);
        }
        File otherCacheDir = new File(context.getExternalCacheDir(),
                "netease_magazine_cache");
        if (otherCacheDir != null && otherCacheDir.exists()) {
            otherCacheSize = FileUtils.getFolderSize(otherCacheDir);
        }

        long totalSize = cacheFileSize + downloadSize + bitmapSize + volleySize
                + otherCacheSize;

        // Integer division truncates to whole megabytes. For example, 5,767,168 bytes / 1,048,576
        // = 5, giving "5MB", and anything under 1 MB gives "0MB".
        totalSize = totalSize / (1024 * 1024);

        return String.valueOf(totalSize) + "MB";
    }

    /**
     * 清除所有缓存
     * 
     * @param context
     */
    static void clearAllCaches(Context context) {
        // Deletes the same five folders that computeCacheSize counts, so a fresh count afterwards
        // should report 0MB. Absent folders are skipped.
        final String projBaseDir = MagazineFileHelper.getOpenBaseDir(context,
                true);
        final File projDir = new File(projBaseDir);
        if (projDir != null && projDir.exists()) {
            // Each file name in the base folder is used as a SharedPreferences name, and that
            // store is emptied before the folder is deleted.
            String[] fileNames = projDir.list();
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; ++i) {
                    String sharedPrefName = fileNames[i];
                    SharedPreferences pref = context.getSharedPreferences(
                            sharedPrefName, Context.MODE_PRIVATE);
                    pref.edit().clear().commit();
                }
            }
            FileUtils.deleteFile(projDir);
        }

        final String downloadDirPath = MagazineDownloadManager
                .getDownloadDir(context, true);
        final File downloadDirFile = new File(downloadDirPath);
        if (downloadDirFile != null && downloadDirFile.exists()) {
            FileUtils.deleteFile(downloadDirFile);
        }
        File bitmapCacheDir = new File(context.getExternalCacheDir(),
                "netease_magazine_bitmap");
        if (bitmapCacheDir != null && bitmapCacheDir.exists()) {
            FileUtils.deleteFile(bitmapCacheDir);
        }
        File volleyDir = new File(context.getExternalCacheDir(),
                "netease_magazine_volley");
        if (volleyDir != null && volleyDir.exists()) {
            FileUtils.deleteFile(volleyDir);
        }
        File otherCacheDir = new File(context.getExternalCacheDir(),
                "netease_magazine_cache");
        if (otherCacheDir != null && otherCacheDir.exists()) {
            FileUtils.deleteFile(otherCacheDir);
        }
    }

    private void bindPreferences() {
        SwitchPreference prefWifi = (SwitchPreference) this
                .findPreference("settings_wifi");
        SwitchPreference pref3G = (SwitchPreference) this
                .findPreference("settings_3g");
        // Links the two switch rows to the "wifi" and "no_wifi" switch keys. Both rows must be
        // SwitchPreference, or the casts throw.
        prefWifi.setSwitchKey("wifi");
        pref3G.setSwitchKey("no_wifi");
    }

    private void openMarket() {
        Context context = this.getActivity().getApplicationContext();
        String packageName = context.getPackageName();
        // The first attempt is limited to the Play Store app. If starting it throws, for example
        // because that app is missing, the second attempt sends the same market URI to any app
        // that can handle it. A second failure is only printed.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e1) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void openRecommendPage() {
        // Logs the click event before opening the page, so it is counted even if the activity
        // fails to start.
        StatsReporter.logEvent(getActivity(), "click_recommend");
        Intent intent = new Intent(getActivity(), HeadAdWebview.class);
        String url = "http://magazine.example/special/app.html";
        intent.putExtra("PARAM_URL", url);
        startActivity(intent);
    }

    /**
     * 显示加载对话框
     */
    final void showLoadingDialog() {
        // Dismisses any dialog already open before making a new one. Clicking clear cache calls
        // this directly and again through ClearCacheTask.onPreExecute, so only the second dialog
        // remains.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    /**
     * 缓存清除完成
     */
    final void onCacheCleared() {
        // Expects loadingDialog to be set, which ClearCacheTask.onPreExecute ensures before this
        // callback.
        loadingDialog.dismiss();
        refreshCacheSize();
        Toast.makeText(getActivity(), R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show();
    }

    private void refreshCacheSize() {
        // Cancelling the previous count first means an older, slower result cannot overwrite the
        // summary after a newer one.
        cancelCacheSizeTask();
        cacheSizeTask = new CacheSizeTask(this);
        cacheSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelCacheSizeTask() {
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
            cacheSizeTask = null;
        }
    }

    // ================================================================================
    // Override Methods
    // ================================================================================

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        final String key = preference.getKey();
        boolean result = true;
        // Returns true for the three rows handled here, so the base class does not process them
        // too. Any other key is passed to it.
        if ("settings_score".equals(key)) {
            openMarket();
        } else if ("settings_recomment".equals(key)) {
            openRecommendPage();
        } else if ("settings_clear_cache".equals(key)) {
            showLoadingDialog();
            clearCache();
        } else {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Cancels any clear still running before starting a new one, so the field always refers to
        // the latest task.
        cancelClearCache();
        clearCacheTask = new ClearCacheTask(this);
        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消缓存清理
     */
    public void cancelClearCache() {
        if (clearCacheTask != null) {
            clearCacheTask.cancel(true);
            clearCacheTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.settings_title));
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled task skips its completion callback, which needs the attached activity.
        cancelClearCache();
        // Cancelled tasks skip onPostExecute, so neither can call back into this fragment after it
        // is gone. The dialog is also dismissed so it is not left open.
        cancelCacheSizeTask();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts on every resume, so the summary reflects changes made while the screen was
        // hidden.
        refreshCacheSize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            // Density converts dp to pixels. At density 2.0, the 1 dp divider becomes 2 px and the
            // 16 dp top padding becomes 32 px.
            float dp = this.getResources().getDisplayMetrics().density;
            Drawable divider = getResources().getDrawable(android.R.color.transparent);
            listView.setDivider(divider); // 隐藏分割线
            listView.setDividerHeight((int) (1 * dp)); // 设置分割线高度
            listView.setSelector(android.R.color.transparent);
            listView.setPadding(listView.getPaddingLeft(), (int) (16 * dp),
                    listView.getPaddingRight(), listView.getPaddingBottom());
        }
        // Bound after the view exists, since it looks up rows loaded in onCreate.
        bindPreferences();
    }
}
