/*
 * Login screen. onCreate sets the layout and calls initViews, which wires the inputs, restores the
 * last account and attaches the listeners. A tap on the login button, or the keyboard's done
 * action, runs doLogin. doLogin validates the fields, completes a bare user name with a default
 * domain and starts a single LoginTask on the thread pool. The result returns through the static
 * handleLoginResult. On success the account is saved, a batch sync of local favourites starts, the
 * personal center opens and this screen finishes with RESULT_OK. On failure only a toast is shown,
 * and the password is cleared for wrong-credential codes.
 */
package com.netease.fashion.magazine.pc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.info.collect.CollectAction;
import com.netease.fashion.magazine.magazine.info.collect.CollectActionTask;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.pc.account.SuggestionAdapter;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.ResultUtil;
import com.netease.fashion.util.StatsReporter;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views and the suggestion state are package-visible so the helper listener classes in
     * this package can use them directly.
     */
    AutoCompleteTextView emailInput;
    EditText passwordInput;
    View clearPasswordButton;
    View clearAccountButton;

    SuggestionAdapter<String> emailAdapter;
    String[] emailSuffixes;

    private ProgressDialog progressDialog;

    /**
     * At most one login request is kept, and a new attempt cancels the previous one.
     */
    private LoginTask loginTask;

    // 初始化界面
    private void initViews() {
        emailSuffixes = getResources().getStringArray(R.array.email_suffixes);
        emailInput = (AutoCompleteTextView) findViewById(R.id.email_input);
        passwordInput = (EditText) findViewById(R.id.password_input);

        clearAccountButton = findViewById(R.id.email_remove);
        clearPasswordButton = findViewById(R.id.password_remove);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        // With no saved account the focus stays on the account field. If a history account exists,
        // it is filled in and the focus moves to the password.
        emailInput.requestFocus();
        String lastAccount = AccountManager.getHistoryAccount(this);
        if (!TextUtils.isEmpty(lastAccount)) {
            emailInput.setText(lastAccount);
            passwordInput.requestFocus();
        }


        // 通行证登录/注册 按扭
        TextView loginButton = (TextView) findViewById(R.id.login_button);
        TextView registerButton = (TextView) findViewById(R.id.register_button);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Listeners are bound after the saved account is set, so that prefill does not trigger the
        // suggestion watcher.
        bindListeners();
    }

    // 显示Toast消息
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static package-level entry point that forwards a login response to the private handler.
     */
    static void handleLoginResult(LoginActivity activity, Map<String, Object> resultMap) {
        activity.onLoginResult(resultMap);
    }

    // 接口返回结果处理
    private void onLoginResult(Map<String, Object> resultMap) {
        // The progress dialog is dismissed first, so it closes on both success and failure.
        dismissProgress();
        if (ResultUtil.isSuccess(resultMap)) {
            // On success the result data is cast to a map holding "account", "token" and
            // "bindlogintype".
            Map<String, Object> accountMap = (Map<String, Object>) ResultUtil.getResultData(resultMap);
            String loginType = MapUtils.getString(accountMap, "bindlogintype");
            AccountManager.saveLoginInfo(this,
                    (String) accountMap.get("account"),
                    (String) accountMap.get("token"),
                    loginType);
            // 同步本地收藏信息
            new CollectActionTask(this, null, CollectAction.BATCH_ADD)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            startActivity(new Intent(this, PersonalCenterMain.class));
            setResult(RESULT_OK);
            finish();
        } else {
            // Only result type 1 carries a string error code. Any other failure shows the generic
            // unknown-error toast.
            if (ResultUtil.getResultType(resultMap) == 1) {
                String message = getString(R.string.personal_login_failed_msg);
                String errorCode = (String) ResultUtil.getResultData(resultMap);
                // Code "422" shows the disabled-account message. Codes "420" and "460" clear the
                // password and show the wrong-credentials message. Any other code keeps the
                // default login-failed text.
                if (TextUtils.equals("422", errorCode)) {
                    message = getString(R.string.personal_error_account_disabled);
                } else if (TextUtils.equals("420", errorCode) || TextUtils.equals("460", errorCode)) {
                    passwordInput.setText("");
                    message = getString(R.string.personal_account_password_wrong);
                }
                showToast(message);
            } else {
                showToast(getString(R.string.personal_login_failed_unknown));
            }
        }

    }

    // 输入框，清除按扭的事件绑定
    private void bindListeners() {
        emailInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        clearAccountButton.setOnClickListener(new ClearAccountListener(this));
        clearPasswordButton.setOnClickListener(new ClearPasswordListener(this));
    }

    // 打开通行证注册页
    private void openRegister() {
        Intent intent = new Intent(this, HeadAdWebview.class);
        intent.putExtra("PARAM_URL", "http://reg.example/reg/reg_mob2.jsp?product=newsclient");
        startActivity(intent);
    }

    // 通行证登陆
    final void doLogin() {
        StatsReporter.logEventWithParam(this, "netease_login", "通行证登录");

        String email = "";
        if (emailInput.getText() != null) {
            email = emailInput.getText().toString();
        }
        String password = "";
        if (passwordInput.getText() != null) {
            password = passwordInput.getText().toString();
        }

        // An empty account or password returns silently with no message.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }

        if (!email.contains("@")) {
            emailInput.setText(email + "@mail.example");
        }

        // 网络连接状态检查
        if (NetworkUtil.isNetworkConnected(this)) {
            showProgress();
            Bundle params = new Bundle();
            // The field is read again rather than using email, so the appended domain is included.
            // The user name is also lowercased.
            params.putString("username", emailInput.getText().toString().toLowerCase());
            params.putString("password", passwordInput.getText().toString());
            if (loginTask != null) {
                loginTask.cancel(true);
            }
            // 登录任务开启
            loginTask = new LoginTask(this, params, this);
            // Runs on the thread pool, so it is not queued behind other AsyncTasks on the serial
            // executor.
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            showToast(getString(R.string.error_network_toast));
        }
    }

    // 进度条删除
    private void dismissProgress() {
        // The reference is cleared only when a showing dialog is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 显示进度条
    private void showProgress() {
        dismissProgress();
        // Any earlier dialog is closed first. The new one is indeterminate and cancelable with the
        // back key.
        progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_waiting), true, true);
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.register_button:
                openRegister();
                break;
            case R.id.login_button:
                doLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        getSupportActionBar().setTitle(getString(R.string.action_login));
        initViews();
    }
}
