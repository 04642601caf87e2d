package com.symerex.client.connect.core.log.event.payload;

import static app.media.session.Watching.engineReady;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import ly.count.android.sdk.Countly;

/**
 * The analytics events of playback from the app's start: each one that reaches the Countly
 * stand-in tells what plays (its content and channel) and who watches (the profile and account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class ContentInfoTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        // Nulled separately so the next test builds its own media session manager.
        MediaSessionManager.instance = null;
    }

    @Test
    public void theEndsOfAPlayedChannelAndMovieTellWhatPlayedAndWhoWatched() {
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-movies");
        ActivityController<MainActivity> main = Watching.startSignedIn();
        Channel channel = AppManager.instance.getEpgManager().getPlayableChannels().get(0);
        // The channel's end event is compared with this program's name, so the guide must know
        // what is on now before playback starts.
        waitFor(() -> AppManager.instance.getEpgManager().getCurrentProgram(channel.id) != null, "the guide's program on now");
        ProgramData onAir = AppManager.instance.getEpgManager().getCurrentProgram(channel.id);
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromChannel(channel));
        engineReady();
        // End events from start-up or earlier plays are counted first, so index before is the
        // first end this test causes.
        int before = ended().size();

        PlaybackFlowTest.play(main.get(), PlaybackFlowTest.vod("v-m-starlight"));
        // Starting the movie ends the channel, and waitFor polls until that new event arrives.
        waitFor(() -> ended().size() > before, "the channel's end");
        Map<String, Object> live = ended().get(before);
        assertEquals(onAir.name, live.get("content_name"));
        assertEquals(channel.id, live.get("channel_id"));
        assertWatcher(live);

        // The movie's engine is marked ready before switching back; the next play then ends the
        // movie and records the event at index before + 1.
        engineReady();
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromChannel(channel));
        waitFor(() -> ended().size() > before + 1, "the movie's end");
        Map<String, Object> movie = ended().get(before + 1);
        assertEquals("Starlight Harbor", movie.get("content_name"));
        assertEquals("VOD", movie.get("content_type"));
        assertWatcher(movie);
    }

    private static List<Map<String, Object>> ended() {
        return Countly.sharedInstance().segmentationsOf("Playback Ended");
    }

    private static void assertWatcher(Map<String, Object> event) {
        assertEquals(Watching.PROFILE, event.get("profile_id"));
        // All three ids, for profile, account and user, must appear on each end event, whatever
        // played.
        assertEquals("acct-1001", event.get("mobi_account_id"));
        assertEquals(StandInApp.USER, event.get("customer_user_id"));
    }
}
