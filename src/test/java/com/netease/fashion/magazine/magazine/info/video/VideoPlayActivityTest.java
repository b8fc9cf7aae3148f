/*
 * Drives VideoPlayActivity under Robolectric. play() sends the activity's own start intent through
 * the shadow application and builds the activity from it. video() reaches the shadow of the
 * VideoView so tests can fire its error and prepared callbacks by hand. The tests check three
 * behaviours. Each playback error waits about three seconds and then moves to the next host (flv,
 * flv2, flv3). A third error shows a toast and finishes. Pausing, resuming or recreating the
 * screen keeps playback and position.
 */
package com.netease.fashion.magazine.magazine.info.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.netease.fashion.host.Host;
import com.netease.fashion.magazine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private static final String URL = "http://flv.media.example/articles/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Going through VideoPlayActivity.start and reading back the next started intent means the
     * activity gets exactly the extras start puts in, rather than an intent built by the test.
     */
    private ActivityController<VideoPlayActivity> play() {
        VideoPlayActivity.start(app, URL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    private static ShadowVideoView video(VideoPlayActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    @Test
    public void playsAndRetriesTwiceThroughTheMirrorsThenGivesUp() {
        VideoPlayActivity activity = play().get();
        ShadowVideoView video = video(activity);
        assertEquals(URL, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnErrorListener().onError(null, 1, 0);
        // Running 2900 ms and then 200 more pins the switch between 2.9 s and 3.1 s after the
        // error: at 2.9 s the first address is still set, at 3.1 s the second one is.
        Host.run(app, 2900);
        assertEquals("a retry waits 3 s", URL, video.getVideoURIString());
        Host.run(app, 200);
        assertEquals("http://flv2.media.example/articles/clip.mp4", video.getVideoURIString());
        video.getOnErrorListener().onError(null, 1, 0);
        Host.run(app, 3100);
        assertEquals("http://flv3.media.example/articles/clip.mp4", video.getVideoURIString());
        assertFalse(activity.isFinishing());

        // The third error schedules no further address; it shows the error toast and finishes at
        // once, without any clock being run.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(app.getString(R.string.video_play_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsOnWhenResumedAfterAPause() {
        ActivityController<VideoPlayActivity> controller = play();
        ShadowVideoView video = video(controller.get());
        // Firing the prepared callback first means the later resume restarts a ready player, and
        // the buffering view is then expected to be gone.
        video.getOnPreparedListener().onPrepared(null);
        controller.pause().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, controller.get().findViewById(R.id.bufferingView).getVisibility());
    }

    @Test
    public void keepsItsPositionWhenTheScreenIsMadeAgain() {
        ActivityController<VideoPlayActivity> controller = play();
        ((VideoView) controller.get().findViewById(R.id.videoView)).seekTo(4200);
        // recreate rebuilds the activity as on a configuration change. The position is read only
        // after the new VideoView's prepared listener is fired, the point at which the 4200 ms
        // seek is expected back.
        controller.recreate();
        VideoView view = (VideoView) controller.get().findViewById(R.id.videoView);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(4200, view.getCurrentPosition());
    }
}
