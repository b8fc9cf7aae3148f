/*
 * Main screen that hosts the magazine fragment and controls how the app exits. Back may first show
 * a rating prompt. If the device is offline, on Wi-Fi, or mobile data is allowed, exit needs a
 * second press within two seconds; exitPending tracks this and ExitResetRunnable, posted on the
 * handler, resets it. On mobile data without that setting, a dialog appears: confirm opens
 * settings, and cancel clears unfinished downloads and finishes.
 */
package com.netease.fashion.magazine.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.netease.fashion.base.activity.FragmentLauncher;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.MagazineFragment;
import com.netease.fashion.magazine.setting.SettingsFragment;
import com.netease.fashion.util.CommentPrompt;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

public class MainActivity extends com.netease.fashion.magazine.main.MainActivity implements
		ConfirmDialogListener {
	private Handler handler = new Handler();
	/**
	 * Set by the first qualifying Back press and cleared by exitResetTask two seconds later. It is
	 * package-private so ExitResetRunnable can write it.
	 */
	boolean exitPending = false;
	private Runnable exitResetTask = new ExitResetRunnable(this);

	/**
	 * 显示退出确认对话框
	 */
	private void showExitDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this,
				getString(R.string.exit_message),
				getString(R.string.exit_dialog_message),
				getString(R.string.exit_dialog_settings),
				getString(R.string.exit_dialog_exit), null);
		dialog.setListener(this);
		dialog.show();
	}

	/**
	 * 对话框确认
	 */
	@Override
	public void onConfirm(ConfirmDialog dialog) {
		FragmentLauncher.startFragmentActivity(this,
				SettingsFragment.class.getName(),
				SettingsFragment.class.getSimpleName(), null);
	}

	/**
	 * 显示评价
	 */
	public boolean showCommentPrompt() {
		// The prompt shows only when online, when Comment is false and when StartCount is at least
		// 10. For example, StartCount 12 with Comment false shows it and stores Comment true, so
		// every later call returns false and Back goes on normally.
		boolean commentDone = PreferenceUtil.getBoolean(this,
				"Comment", false);
		int startCnt = PreferenceUtil.getInt(this,
				"StartCount", 0);
		boolean show = NetworkUtil.isNetworkConnected(this) && !commentDone
				&& startCnt >= 10;
		if (show) {
			CommentPrompt prompt = new CommentPrompt(this);
			prompt.show();
			PreferenceUtil.putBoolean(this, "Comment", true);
		}
		return show;
	}

	/**
	 * 取消时清除下载任务并退出
	 */
	@Override
	public void onCancel(ConfirmDialog dialog) {
		// Cancel also cancels unfinished downloads, then closes the screen without the double-press
		// step.
		ClearDownloadsTask task = new ClearDownloadsTask(this);
		// Runs on the thread pool rather than the default serial executor, so it does not wait
		// behind other AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		finish();
	}

	/**
	 * 按下Back退出
	 */
	@Override
	public void onBackPressed() {
		if (!showCommentPrompt()) { // 没有出现被评价对话框的情况下才继续下面的流程
			boolean isConnected = NetworkUtil.isNetworkConnected(this);
			boolean isWifiConnected = NetworkUtil.isWifiConnected(this);
			boolean settingUseMobile = PreferenceUtil.getBoolean(this,
					"setting_3g", false);
			// Example: on mobile data with setting_3g false, isConnected is true and the other two
			// are false. The condition fails and the exit dialog is shown instead.
			if (!isConnected || isWifiConnected || settingUseMobile) {
				if (!exitPending) {
					exitPending = true;
					Toast.makeText(this, R.string.exit_press_again, Toast.LENGTH_SHORT).show();
					// If Back comes again before this runs, exitPending is still true and the else
					// branch exits.
					handler.postDelayed(exitResetTask, 2000); // 2秒内再次点击才退出
				} else {
					boolean settingSaveMobileData = PreferenceUtil.getBoolean(
							this, "setting_wifi",
							true);
					// Downloads are cleared on exit only on Wi-Fi with setting_wifi stored as
					// false. Its default is true, so nothing is cleared unless that is changed.
					if (isWifiConnected && !settingSaveMobileData) {
						// 退出时清除当前的下载列表
						ClearDownloadsTask task = new ClearDownloadsTask(this);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					super.onBackPressed();
				}
			} else {
				showExitDialog();
			}
		}
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);

		boolean isConnected = NetworkUtil.isNetworkConnected(this);
		if (!isConnected) { // 没有网提示
			String msg = getString(R.string.main_network_unavailable);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		final FragmentManager fragMgr = this.getSupportFragmentManager();
		final FragmentTransaction ft = fragMgr.beginTransaction();
		// On re-creation the fragment manager may already hold the fragment under this tag.
		// Reusing it avoids adding a second copy; a detached one is reattached.
		Fragment found = fragMgr.findFragmentByTag("MagazineMainFragment");
		if (found == null) {
			ft.add(R.id.content_frame, new MagazineFragment(),
					"MagazineMainFragment");
		} else if (found.isDetached()) {
			ft.attach(found);
		}
		ft.commit();
	}
}
