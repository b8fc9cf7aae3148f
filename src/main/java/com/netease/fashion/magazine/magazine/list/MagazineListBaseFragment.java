/*
 * Base list fragment that decides what a magazine cover tap does and runs the confirm dialogs
 * behind that choice. onMagazineClick opens a finished download, or else reads online or offers a
 * download, depending on the release's onlineUrl and the network. One-time preference flags make
 * each mobile-data warning a dialog once and a toast after that. showConfirmDialog puts the mid
 * and the release map into the dialog's arguments, and onConfirm reads them back along with the
 * dialog's tag to open the reader, start a magazine download or download an ad APK. Only one
 * dialog is tracked at a time, in confirmDialog, and it is dismissed when the view is destroyed.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.fashion.R;
import com.netease.fashion.base.activity.BaseListFragment;
import com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity;
import com.netease.fashion.magazine.magazine.detail.MagazineOnlineActivity;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.magazine.magazine.list.detail.MagazineDetailFragment;
import com.netease.fashion.magazine.magazine.list.head.AdDownloadDir;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

import java.io.Serializable;
import java.util.Map;

public abstract class MagazineListBaseFragment extends BaseListFragment implements ConfirmDialogListener {
    /**
     * Holds the one open dialog: showConfirmDialog replaces it and dismissConfirmDialog clears it.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setSelector(android.R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here means no confirm dialog stays open once the list view is gone.
        dismissConfirmDialog();
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {

        //根据对话框中设置的tag判断用户点击下载还是阅读
        String dialogTag = dialog.getArguments().getString("dialog_tag");

        // A missing or empty tag does nothing. The tag "app" means an ad APK download, the
        // online_read string opens the reader, and any other tag, such as the redownload or
        // download tags, starts a magazine download.
        if (!TextUtils.isEmpty(dialogTag)) {
            if (dialogTag.equals("app")) {
                // getActivity and getResources below need the fragment to be attached.
                if (isAdded()) {
                    if (!NetworkUtil.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.dont_enable_network), Toast.LENGTH_LONG).show();
                    } else {
                        //进行apk下载，先取得下载的url
                        String apkUrl = dialog.getArguments().getString("DIALOG_PARAM_APK_URL");
                        // An empty URL skips the download without any message.
                        if (!TextUtils.isEmpty(apkUrl)) {
                            //取得apk下载的描述信息
                            String apkDir = AdDownloadDir.getAdApkDir(getActivity());
                            String title = dialog.getArguments().getString("DIALOG_PARAM_APK_TITLE");
                            // The title serves as both the download title and its description.
                            DownloadHelper.startDownload(getActivity(), title, apkUrl, apkDir, title, true);
                        }
                    }
                }
            } else {
                // These keys are the ones showConfirmDialog writes.
                String mid = dialog.getArguments().getString("DIALOG_PARAM_MAGAZINE_MID");
                Map<String, Object> map = (Map<String, Object>) dialog.getArguments().getSerializable("DIALOG_PARAM_MAGAZINE_MAP");
                if (dialogTag.equals(getString(R.string.online_read))) {
                    openOnlineReader(mid, map);
                } else {
                    startDownload(map, mid);
                }
            }
        }
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {}

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    public void onMagazineClick(Map<String, Object> map, View view){
        String mid = MapUtils.getString(map, "mid");
        // The last argument is false here, as in fillDownloadStatus, so this check and the list's
        // done icon agree on what counts as downloaded.
        long downloadId = MagazineDownloadManager.getDownloadId(getActivity(), mid, false);
        if (MagazineDownloadManager.isDownloadComplete(getActivity(), mid, downloadId, false)) {
            openDetail(mid, map);
        } else {

            // Without an online URL the only options are to wait for the download or to restart
            // it.
            String onlineUrl = MapUtils.getString(map, "onlineUrl");
            if (TextUtils.isEmpty(onlineUrl)) {
                if (MagazineDownloadManager.loadDownloadInfo(getActivity(), mid, downloadId, null)) {
                    //下载尚未完成
                    Toast.makeText(getActivity(), getString(R.string.download_background), Toast.LENGTH_LONG).show();
                } else {
                    //提示重不重新下载
                    showConfirmDialog(map, mid, getString(R.string.download_count), getString(R.string.dialog_msg_extract_later), getString(R.string.redownload), getString(R.string.redownload));
                }
            } else {
                // With an online URL, Wi-Fi opens the reader at once. On mobile data the first tap
                // gets a dialog and later taps get a toast and open the reader. With no connection
                // the reader still opens.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    if (NetworkUtil.isWifiConnected(getActivity())) {
                        openOnlineReader(mid, map);
                    } else {

                        boolean firstClickCoverNoWiFi = PreferenceUtil.getBoolean(getActivity(), "first_click_cover_no_wifi", false);
                        if (!firstClickCoverNoWiFi) {
                            showConfirmDialog(map, mid, getString(R.string.trip), getString(R.string.dialog_msg_open_no_wifi), getString(R.string.online_read), getString(R.string.online_read));
                            // The flag is set as soon as the dialog is shown, so cancelling it
                            // still uses up the one warning.
                            PreferenceUtil.putBoolean(getActivity(), "first_click_cover_no_wifi", true);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_wifi_tip), Toast.LENGTH_LONG).show();
                            openOnlineReader(mid, map);
                        }
                    }
                } else {
                    openOnlineReader(mid, map);
                }
            }

        }

    }

    public void showConfirmDialog(Map<String, Object> map, String mid, String title, String msg, String okDialogTag, String okText) {
        // Closing any earlier dialog first keeps confirmDialog pointing at the only one on screen.
        dismissConfirmDialog();
        Bundle args = new Bundle();
        args.putString("DIALOG_PARAM_MAGAZINE_MID", mid);
        // The cast throws ClassCastException unless the map is Serializable, for example a
        // HashMap.
        args.putSerializable("DIALOG_PARAM_MAGAZINE_MAP", (Serializable) map);
        // okDialogTag has to match what onConfirm tests: the online_read string opens the reader
        // and other tags start a download. okText is the label on the OK button.
        confirmDialog = new ConfirmDialog(getActivity(), title, msg, okText, getString(R.string.cancel_str), okDialogTag, args);
        confirmDialog.setListener(this);
        confirmDialog.show();
    }

    public void startDownload(Map<String, Object> map, String mid) {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            if (NetworkUtil.isWifiConnected(getActivity())) {
                // On Wi-Fi the download starts without asking. The stats event and the list
                // refresh happen only when the download manager reports that it started.
                boolean downloadStarted = MagazineDownloadManager.startDownload(getActivity(), map, true, false);
                if (downloadStarted) {
                    StatsReporter.logEventWithParam(getActivity(), "download_start", mid);
                    AdapterRefresher.notifyAdapter(getView(), R.id.item_list);
                }
            } else {
                boolean firstClickDownload = PreferenceUtil.getBoolean(getActivity(), "first_click_download_no_wifi", false);
                // Trace for the first mobile-data download: the dialog is shown and the flag is
                // set. Confirming comes back here through onConfirm, where the flag is now true,
                // so the else branch shows a toast and starts the download.
                if (!firstClickDownload) {
                    showConfirmDialog(map, mid, getString(R.string.trip), getString(R.string.dialog_msg_download_no_wifi), getString(R.string.dialog_tag_download), getString(R.string.dialog_confirm));
                    //如果默认值为true 那么用户再点会出现提示
                    PreferenceUtil.putBoolean(getActivity(), "first_click_download_no_wifi", true);
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_wifi_tip), Toast.LENGTH_LONG).show();
                    StatsReporter.logEventWithParam(getActivity(), "download_start", mid);
                    // In this branch the event is logged and the list is refreshed whether or not
                    // the download starts.
                    MagazineDownloadManager.startDownload(getActivity(), map, true, false);
                    AdapterRefresher.notifyAdapter(getView(), R.id.item_list);
                }

            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.dont_enable_network), Toast.LENGTH_LONG).show();
        }
    }

    public void openDetail(String mid, Map<String, Object> map) {
        // An empty mid opens nothing.
        if (!TextUtils.isEmpty(mid)) {
            Intent intent = new Intent(getActivity(), MagazineFramentActivity.class);
            intent.putExtra("MAP", (Serializable) map);
            intent.putExtra("mid", mid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void openOnlineReader(String mid, Map<String, Object> map) {
        // Every online open is counted, whichever path led to it.
        StatsReporter.logEvent(getActivity(), "online_read");
        Intent intent = new Intent(getActivity(), MagazineOnlineActivity.class);
        intent.putExtra("MAP", (Serializable) map);
        intent.putExtra("mid", mid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Key templates built on MagazineDetailFragment's class name. String.format fills %s with a
     * catalog, so catalog abc gives the class name followed by _abc_cache.
     */
    public static final String cacheKeyFormat = MagazineDetailFragment.class.getName() + "_%s_cache";
    public static final String refreshKeyFormat = MagazineDetailFragment.class.getName() + "_%s_refresh";
    public static final String loadMoreKeyFormat = MagazineDetailFragment.class.getName() + "_%s_loadmore";
    /**
     * The ad keys are fixed and take no catalog.
     */
    public static final String adCacheKey = MagazineDetailFragment.class.getName() + "_ad_cache";
    public static final String adRefreshKey = MagazineDetailFragment.class.getName() + "_ad_refresh";

}
