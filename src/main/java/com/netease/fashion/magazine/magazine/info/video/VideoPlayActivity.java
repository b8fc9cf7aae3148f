/*
 * Full-screen video player that gets its URL from an intent extra and starts playback on the first
 * onResume through playFlvMirror. Each onError posts PlaybackRetryTask three seconds later, and
 * playFlvMirror may then move the URL to a mirror host. When an error arrives after retryCount
 * reaches 2, the activity shows a message and closes. onPrepared resets the count, hides the
 * loading view and seeks to a position saved in onPause or restored from instance state. onDestroy
 * removes any pending retry from the shared handler.
 */
package com.netease.fashion.magazine.magazine.info.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.netease.fashion.R;

public class VideoPlayActivity extends ActionBarActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    private static final String PARAM_URL = "param_url";
    private static final String STATE_VIDEO_POSITION = "VIDEO_POSITION";
    private String videoUrl;
    private MediaController mediaController;
    private VideoView videoView;
    /**
     * -1 means there is no position to restore.
     */
    private int savedPosition = -1;
    private boolean firstResume = true;
    private Handler handler = new Handler();
    /**
     * Package-private so PlaybackRetryTask can increment it. It is 0 for the first attempt and
     * goes back to 0 after every successful prepare.
     */
    int retryCount;
    private Runnable retryRunnable = new PlaybackRetryTask(this);

    // On retries, switches the flv host to a mirror server.
    void playFlvMirror(int retryCount) {
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Playback is skipped while the screen is off, and this includes retries posted from
        // onError.
        if (!powerManager.isScreenOn()) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl) || this.videoView == null) {
            return;
        }

        String url = videoUrl;
        if (url.startsWith("http://flv") && url.contains(".media.example")) {
            switch (retryCount) {
                case 1:
                    url = "http://flv2" + url.substring(url.indexOf(".media.example"));
                    break;
                case 2:
                    url = "http://flv3" + url.substring(url.indexOf(".media.example"));
                    break;
            }
        }

        setLoadingVisible(true);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // NEW_TASK lets a caller start the player from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setLoadingVisible(boolean visible) {
        View loading = findViewById(R.id.bufferingView);
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        getWindow().setBackgroundDrawableResource(android.R.color.black);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString(PARAM_URL);
        }

        // After recreation this reads the position stored by onSaveInstanceState, or -1 when none
        // was stored.
        if (this.savedPosition == -1 && savedInstanceState != null) {
            this.savedPosition = savedInstanceState.getInt(STATE_VIDEO_POSITION, -1);
        }
        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new MediaController(this);

        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback(); //stopPlayback
            videoView = null;
        }
        mediaController = null;
        handler.removeCallbacks(retryRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Two retries are allowed, first flv2 and then flv3, and an error after the second one
        // ends playback. Returning true marks the error as handled, so VideoView shows no error
        // dialog of its own and onCompletion is not called.
        if (retryCount == 2) {
            Toast.makeText(this, R.string.video_play_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Removing the callback first keeps at most one retry pending when several errors
            // arrive close together.
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, 3000);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only positive positions are stored, so a pause before playback has moved keeps any
        // earlier saved position.
        int position = videoView.getCurrentPosition();
        if (position > 0) {
            savedPosition = position;
        }
        videoView.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The reset means a later error starts the mirror sequence again from flv2.
        retryCount = 0;
        setLoadingVisible(false);
        if (videoView != null && savedPosition != -1) {
            videoView.seekTo(savedPosition);
            // Cleared so that later prepares, for example after a retry, do not seek back again.
            savedPosition = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaController.requestLayout();
        // Playback starts on the first resume. A later resume plays on from the pause; the loading
        // view shows until onPrepared only when the player has to prepare again.
        if (firstResume) {
            firstResume = false;
            playFlvMirror(0);
        } else {
            videoView.start();
            setLoadingVisible(!videoView.isPlaying());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last recorded position, or -1, for onCreate to restore.
        outState.putInt(STATE_VIDEO_POSITION, savedPosition);
    }

}
