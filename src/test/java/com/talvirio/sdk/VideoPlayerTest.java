/*
 * Drives a rewarded video through AdShowActivity under Robolectric with a faked 6 s media
 * duration, checking the countdown view, the listener events and the tracking requests. It then
 * checks that the cached video file survives a failed new download. The activity is built from the
 * intent that the show call started, so the fetch, the wait for the cache and the show must come
 * first.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.videoplay.media.AdShowActivity;
import com.talvirio.sdk.ads.videoplay.media.VideoTimeCountdownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player screen of the SDK's own video ads: countdown, end of play, close, reward once, and the
 * video's tracking events.
 */
public class VideoPlayerTest extends SdkTestSupport {

    @Test
    public void rewardedVideoPlaysWithItsCountdownAndPaysOnce() {
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("reward1", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("reward1")));
        List<String> heard = new ArrayList<>();
        Telnono.getInstance().showRewardedVideoAd("reward1", rewardedRecorder(heard));
        // The show starts the player screen as an activity; its intent is read back here so
        // Robolectric can build and run that activity.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A 6 s video, as the server says, so that the once-a-second progress passes each quartile.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 10));
        // Animations follow the looper's clock, as the video does.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume; the media info provider is
        // set just before so the player sees the 6 s duration.
        ActivityController<AdShowActivity> player = Robolectric.buildActivity(AdShowActivity.class, intent).setup();
        VideoTimeCountdownView countdown = find(player.get().getWindow().getDecorView(),
                VideoTimeCountdownView.class, null);
        assertNotNull(countdown);

        // After 1.5 s of looper time the video is playing but not over, so the countdown shows and
        // only start has been heard.
        idle(1500);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(Arrays.asList("start"), heard);
        // 1.5 s plus 5 s is 6.5 s, past the 6 s video, so play has finished and the countdown is
        // hidden.
        idle(5000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(Arrays.asList("start", "finish"), heard);

        // The first back press gives close and the reward of 10; the second gives another close
        // but no second reward, the pay-once rule.
        player.get().onBackPressed();
        player.get().onBackPressed();
        assertEquals(Arrays.asList("start", "finish", "close", "rewarded:10", "close"), heard);
        // With quartiles of a 6 s video at 1.5, 3 and 4.5 s, each event must reach the server as
        // its own tracking request.
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "close"}) {
            assertTrue(event, await(() -> !server.received("/track/" + event + "-reward1").isEmpty()));
        }

        // With the server gone, a new download of the video fails and its cached copy stays.
        String video = server.baseUrl() + "/media/video.mp4";
        FileDownloadManager downloads = FileDownloadManager.getInstance();
        assertTrue(downloads.getAdSourceCachePath(RuntimeEnvironment.getApplication(), video).startsWith("file://"));
        server.close();
        // downloadToCache returns -1 here because the server is closed.
        assertEquals(-1, downloads.downloadToCache(RuntimeEnvironment.getApplication(), video));
        // The failed download leaves the earlier cached file in place.
        assertTrue(downloads.getAdSourceCachePath(RuntimeEnvironment.getApplication(), video).startsWith("file://"));
    }
}
