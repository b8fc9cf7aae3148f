package com.netease.fashion.magazine.setting.about;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.update.UpdateHelper;
import com.netease.fashion.magazine.update.UpdateNoticeRequest;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

import java.util.Map;

/**
 * Shows the app version line and two rows: one checks for an update and one opens a web page. The
 * update notice is fetched in the background when the screen is created.
 */
public class AboutActivity
        extends BaseActivity
        implements View.OnClickListener, ConfirmDialogListener {

    /**
     * Volley tag for the update request, unique per class name, so onDestroy can cancel just this
     * request.
     */
    private static final String updateTag = AboutActivity.class.getName() + "_update";

    Map<String, Object> updateInfo;

    private Dialog progressDialog;


    /**
     * Does nothing until the update response has set updateInfo. On error it stays null, so taps
     * do nothing.
     */
    private void checkUpdate() {
        // Closes any open progress dialog before showing the update dialog or the toast.
        dismissDialog();

        if (this.updateInfo != null) {
            final boolean hasNew = UpdateHelper.hasNewerVersion(AboutActivity.this, this.updateInfo);

            if (hasNew) {
                UpdateHelper.showUpdateDialog(AboutActivity.this, this.updateInfo, this);
            } else {
                Toast.makeText(AboutActivity.this, getString(R.string.toast_version_newest), Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Opens the page in the in-app HeadAdWebview under the PARAM_URL extra, not in an external
     * browser.
     */
    private void openWeibo() {
        Intent intent = new Intent(this, HeadAdWebview.class);
        intent.putExtra("PARAM_URL", "http://m.weibo.example/u/1000000000?");
        startActivity(intent);
    }


    /**
     * Nulls the field after dismissing, so calling this twice, as checkUpdate and onDestroy both
     * can, is harmless.
     */
    private void dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }


    /**
     * Called only from the update dialog, which checkUpdate shows after updateInfo is non-null.
     */
    @Override
    public void onConfirm(ConfirmDialog dlg) {
        UpdateHelper.downloadApk(AboutActivity.this, this.updateInfo);
    }

    @Override
    public void onCancel(ConfirmDialog dlg) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update_row:
                checkUpdate();
                break;

            case R.id.sina_weibo_row:
                openWeibo();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView version = (TextView) findViewById(R.id.apk_version_view);
        // Builds text such as "V2.0 Build20 " followed by the channel. There is no space between
        // "Build" and the code.
        StringBuilder sb = new StringBuilder();
        sb.append("V").append(ApkUtil.getVersionName(this));
        sb.append(" Build").append(ApkUtil.getVersionCode(this));
        sb.append(" ").append(DeviceUtil.getChannel(this));
        version.setText(sb.toString());

        findViewById(R.id.check_update_row).setOnClickListener(this);
        findViewById(R.id.sina_weibo_row).setOnClickListener(this);


        // One object serves as both success and error listener and writes its result back into
        // this activity.
        UpdateResponseHandler handler = new UpdateResponseHandler(this);
        UpdateNoticeRequest req = new UpdateNoticeRequest(this, handler, handler);
        req.setTag(updateTag);
        VolleyHelper.getRequestQueue(AboutActivity.this).add(req);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the request still in flight, so its handler cannot write into this destroyed
        // activity's views.
        VolleyHelper.getRequestQueue(this).cancelAll(updateTag);
        dismissDialog();
    }


}
