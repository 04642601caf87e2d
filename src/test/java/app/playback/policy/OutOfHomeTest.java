package app.playback.policy;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ContentDataSourceFactory;
import app.localization.LocalizedStrings;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.tv.playback.PlaybackFlowTest;

/**
 * Away from the account's home network (a token not scoped "in_home"), a channel that is not
 * free and on-demand content are refused with the "not playable" message, and nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class OutOfHomeTest {

    @After
    public void endSession() {
        StandInApp.standIn().setAwayFromHome(false);
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aPaidChannelAndAVodAreRefusedOutOfHome() {
        StandInApp.standIn().setAwayFromHome(true);
        ActivityController<MainActivity> main = Watching.startSignedIn();
        assertFalse(PlaybackPolicy.isUserInHome());
        String refused = LocalizedStrings.getInstance().getFormattedString(R.string.play_action_not_playable);

        PlaybackFlowTest.ask(main.get(), ContentDataSourceFactory.fromChannel(
                AppManager.instance.getEpgManager().getChannelById("ch-101")));
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "the channel to be refused");
        ShadowToast.reset();

        PlaybackFlowTest.ask(main.get(), PlaybackFlowTest.vod("v-s-lighthouse-1-1"));
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "the video to be refused");

        assertNull("nothing reaches the engine", Watching.engine());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
