/*
 * Personal center for the signed-in account. It wires taps on the photo, nickname and logout rows.
 * When an account is logged in, onCreate starts LoadProfileTask, whose result arrives in
 * onProfileLoaded; that stores the nickname and avatar URL in AccountManager and redraws them. The
 * screen itself always reads from AccountManager, and onResume redraws from it. The stored values
 * therefore show before the load finishes and after returning from the nickname editor. Logout
 * removes the token and closes the screen.
 */
package com.netease.fashion.magazine.pc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.pc.photo.TakePhotoActivity;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.ResultUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.CircleImageView;

import java.util.Map;

public class PersonalCenterMain extends BaseActivity implements View.OnClickListener {

    private LoadProfileTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_main);
        getSupportActionBar().setTitle(getString(R.string.personal_center_list));

        RelativeLayout photoLayout = (RelativeLayout) findViewById(R.id.ao_main_photo);
        RelativeLayout profileLayout = (RelativeLayout) findViewById(R.id.ao_main_nickname);
        TextView logoutButton = (TextView) findViewById(R.id.ao_main_logout);
        photoLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // When no account is logged in, no profile load starts and only the stored values are
        // shown.
        if (AccountManager.isLoggedIn(this)) {
            String account = AccountManager.getAccount(this);
            loadTask = new LoadProfileTask(this, account, this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        startActivity(intent);
    }

    final void onProfileLoaded(Map<String, Object> resultMap) {
        // A failed result changes nothing, and the stored profile stays as it was.
        if (ResultUtil.isSuccess(resultMap)) {
            Map<String, Object> dataMap = (Map<String, Object>) ResultUtil.getResultData(resultMap);
            String nickname = MapUtils.getString(dataMap, "nick");
            // The server's "USERDATA_NICKNAME_NULL" value is stored as an empty nickname rather
            // than shown.
            if (TextUtils.equals("USERDATA_NICKNAME_NULL", nickname)) {
                nickname = "";
            }
            String headImg = MapUtils.getString(dataMap, "head");
            AccountManager.saveNickname(this, nickname, true);
            AccountManager.saveHeadImage(this, headImg, true);
            refreshProfileView();
        }

    }

    private void logout() {
        // The account is cleared before the screen finishes.
        AccountManager.logoutAndRemoveToken(this);
        finish();
    }

    private void openProfileEditor() {
        Intent intent = new Intent(this, UpdateProfilesActivity.class);
        startActivity(intent);
    }

    private void refreshProfileView() {
        TextView nicknameLabel = (TextView) findViewById(R.id.ao_main_nickname_text);
        CircleImageView headImage = (CircleImageView) findViewById(R.id.ao_main_photo_image);
        nicknameLabel.setText(AccountManager.getNickname(this));
        String headImgUrl = AccountManager.getHeadImage(this);
        // An empty URL leaves the image view as it was instead of loading nothing.
        if(!TextUtils.isEmpty(headImgUrl)){
            headImage.setImageUrl(headImgUrl, VolleyHelper.getImageLoader(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.ao_main_logout:
                logout();
                break;
            case R.id.ao_main_photo:
                openPhotoPicker();
                break;
            case R.id.ao_main_nickname:
                openProfileEditor();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first draw uses the stored values before the
        // profile task returns.
        refreshProfileView();
    }
}
