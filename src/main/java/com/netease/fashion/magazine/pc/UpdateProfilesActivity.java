/*
 * Nickname editor. It opens with the stored nickname, puts the cursor at its end and offers a
 * clear button and a save menu item. Saving does nothing when the text is unchanged and shows a
 * toast when it is empty. Without a stored account it just closes the screen; otherwise it starts
 * an UpdateProfileTask, cancelling any earlier one. The TextWatcher callbacks have empty bodies,
 * so typing triggers nothing here.
 */
package com.netease.fashion.magazine.pc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.account.AccountManager;

/**
 * 账户编辑功能Activity
 */
public class UpdateProfilesActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText nickInput;
    private UpdateProfileTask updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit_nickname);
        getSupportActionBar().setTitle(getString(R.string.action_edit_nickname));
        String nickname = AccountManager.getNickname(this);

        nickInput = (EditText) findViewById(R.id.ao_edit_nickname_input);
        ImageView clearInput = (ImageView) findViewById(R.id.ao_edit_nickname_clear);
        clearInput.setOnClickListener(this);
        nickInput.setText(nickname);
        // Places the cursor after the prefilled nickname.
        nickInput.setSelection(nickInput.getText().toString().length());
        // The watcher is added after the prefill, so the initial setText does not reach it.
        nickInput.addTextChangedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_nickname, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nickname_save:
                saveNickname();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Handled items still go through super rather than returning true.
        return super.onOptionsItemSelected(item);
    }


    private void saveNickname() {
        String nickname = nickInput.getEditableText().toString();
        // Empty text shows a toast and sends nothing. Text equal to the stored nickname is also
        // skipped without a message.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, getString(R.string.personal_validate_nickname_empty), Toast.LENGTH_SHORT).show();
        } else {
            if (!nickname.equals(AccountManager.getNickname(this))) {
                // Without a stored account nothing is sent, and the screen just closes.
                if (TextUtils.isEmpty(AccountManager.getAccount(this))) {
                    finish();
                } else {
                    // Only one update runs at a time, so a new save cancels any unfinished
                    // request.
                    if (updateTask != null) {
                        updateTask.cancel(true);
                    }
                    updateTask = new UpdateProfileTask(this, nickname, this);
                    updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    // ===========================    nickname input change watcher   ====================================

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // ===============================    onClick ================================

    @Override
    public void onClick(View v) {
        // The only click listener set here is the clear button, so any click empties the input.
        if (nickInput != null) {
            nickInput.setText("");
        }
    }

    public void setNickname(String nickname) {
        // Sets the input text. Because the watcher is attached, this still reaches its empty
        // callbacks.
        nickInput.setText(nickname);
    }

}
