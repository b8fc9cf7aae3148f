/*
 * Shows the app's version line and two rows: one checks for a newer build, the other opens a web
 * page in an in-app web view. An update request goes out as soon as the screen is created.
 * UpdateResponseHandler stores its answer in updateInfo and then calls onUpdateRequestDone. A tap
 * on the update row is answered at once from updateInfo, or it shows a loading dialog and sends
 * another request. A non-null progressDialog is what marks a tap as waiting for an answer. All
 * requests share one tag so onDestroy can cancel them together.
 */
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
import com.netease.fashion.view.LoadingDialog;

import java.util.Map;

public class AboutActivity
        extends BaseActivity
        implements View.OnClickListener, ConfirmDialogListener {

    /**
     * Tag shared by every update request from this screen, so onDestroy can cancel all of them
     * with one call.
     */
    private static final String updateTag = AboutActivity.class.getName() + "_update";

    /**
     * Null until a request succeeds; written by UpdateResponseHandler and read by checkUpdate and
     * onConfirm.
     */
    Map<String, Object> updateInfo;

    /**
     * Non-null only while a tap waits for an update answer; onUpdateRequestDone ignores answers
     * while it is null.
     */
    private Dialog progressDialog;


    /**
     * Until the update response has set updateInfo, a tap shows the progress dialog and asks
     * again; onUpdateRequestDone answers it.
     */
    private void checkUpdate() {
        // Clears any dialog left from a waiting tap, because onUpdateRequestDone calls back into
        // this method once the answer arrives.
        dismissDialog();

        if (this.updateInfo != null) {
            final boolean hasNew = UpdateHelper.hasNewerVersion(AboutActivity.this, this.updateInfo);

            if (hasNew) {
                UpdateHelper.showUpdateDialog(AboutActivity.this, this.updateInfo, this);
            } else {
                Toast.makeText(AboutActivity.this, getString(R.string.toast_version_newest), Toast.LENGTH_LONG).show();
            }

        } else {
            this.progressDialog = new LoadingDialog(this);
            this.progressDialog.show();
            requestUpdateInfo();
        }
    }

    /**
     * Called when the update request ends, with or without an answer.
     */
    void onUpdateRequestDone() {
        // When no tap is waiting, nothing happens here; the handler has already stored the answer.
        if (this.progressDialog != null) {
            if (this.updateInfo != null) {
                // Goes back through checkUpdate, which dismisses the dialog and then shows either
                // the update dialog or the up-to-date toast.
                checkUpdate();
            } else {
                dismissDialog();
                Toast.makeText(this, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestUpdateInfo() {
        UpdateResponseHandler handler = new UpdateResponseHandler(this);
        UpdateNoticeRequest req = new UpdateNoticeRequest(this, handler, handler);
        req.setTag(updateTag);
        VolleyHelper.getRequestQueue(AboutActivity.this).add(req);
    }


    private void openWeibo() {
        Intent intent = new Intent(this, HeadAdWebview.class);
        intent.putExtra("PARAM_URL", "http://m.weibo.example/u/1000000000?");
        startActivity(intent);
    }


    private void dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }


    @Override
    public void onConfirm(ConfirmDialog dlg) {
        // Reached from the dialog opened by showUpdateDialog, which runs only after updateInfo is
        // set.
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

        // Builds text such as "V1.2 Build12 c" from version name 1.2, version code 12 and channel
        // c; no space follows Build.
        TextView version = (TextView) findViewById(R.id.apk_version_view);
        StringBuilder sb = new StringBuilder();
        sb.append("V").append(ApkUtil.getVersionName(this));
        sb.append(" Build").append(ApkUtil.getVersionCode(this));
        sb.append(" ").append(DeviceUtil.getChannel(this));
        version.setText(sb.toString());

        findViewById(R.id.check_update_row).setOnClickListener(this);
        findViewById(R.id.sina_weibo_row).setOnClickListener(this);

        // Starts fetching at once, so a tap made after the answer arrives needs no loading dialog.
        requestUpdateInfo();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending update requests so their handler does not call into this finished
        // activity; the dialog is dismissed afterwards.
        VolleyHelper.getRequestQueue(this).cancelAll(updateTag);
        dismissDialog();
    }


}
