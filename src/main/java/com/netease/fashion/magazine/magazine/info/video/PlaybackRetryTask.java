/*
 * Delayed retry for VideoPlayActivity: each run raises the activity's retry count and replays with
 * the new count.
 */
package com.netease.fashion.magazine.magazine.info.video;

class PlaybackRetryTask implements Runnable{
    final VideoPlayActivity outerActivity;

    PlaybackRetryTask(VideoPlayActivity activity) {
        outerActivity = activity;
    }

    @Override
    public void run() {
        outerActivity.retryCount++;
        outerActivity.playFlvMirror(outerActivity.retryCount);}
}
