package app.playback.policy;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ContentDataSourceFactory;
import app.catchup.ChannelBrowseFragmentTest;
import app.client.lib.feature.tv.guide.GuideFragment;
import app.localization.LocalizedStrings;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;

/**
 * Away from the account's home network (a token not scoped "in_home"), a channel that is not
 * free and on-demand content are refused with the "not playable" message, and nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class OutOfHomeTest {

    @After
    public void endSession() {
        // Restores in-home tokens for the tests after this one.
        StandInApp.standIn().setAwayFromHome(false);
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aPaidChannelAndAVodAreRefusedOutOfHome() {
        StandInApp.standIn().setAwayFromHome(true);
        ActivityController<MainActivity> main = Watching.startSignedIn();
        // The policy must see the token as out of home before any request.
        assertFalse(PlaybackPolicy.isUserInHome());
        // The expected text comes from the app's localized strings, so the comparison follows the
        // current locale.
        String refused = LocalizedStrings.getInstance().getFormattedString(R.string.play_action_not_playable);

        PlaybackFlowTest.ask(main.get(), ContentDataSourceFactory.fromChannel(
                AppManager.instance.getEpgManager().getChannelById("ch-101")));
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "the channel to be refused");
        // Cleared so the next wait cannot pass on the channel's toast.
        ShadowToast.reset();

        PlaybackFlowTest.ask(main.get(), PlaybackFlowTest.vod("v-s-lighthouse-1-1"));
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), "the video to be refused");

        assertNull("nothing reaches the engine", Watching.engine());
        // After the reset, only the VOD's refusal was shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Away from home, a channel that is not free is refused from the guide, the Shows screen, on
     * resume and from a link, while a free channel plays, its stream asked for out of home.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-television")
    public void onlyAFreeChannelPlaysOutOfHomeOnEveryWay() {
        StandInApp.standIn().setAwayFromHome(true);
        ActivityController<MainActivity> main = Watching.startSignedIn();
        GuideFragment guide = (GuideFragment) main.get().getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
        long now = TimeUtils.now();
        // A one-slot array lets the lambda store the cell it found, since captured locals must
        // stay unchanged.
        View[] cell = new View[1];
        waitFor(() -> (cell[0] = PlaybackFlowTest.onNow(guide, "ch-101", now)) != null, "the guide's program on now on ch-101");

        // The first of four ways into ch-101; each is checked for refusal before the next is
        // tried.
        cell[0].performClick();
        PlaybackFlowTest.refused("the guide's click");
        ChannelBrowseFragmentTest.clickTile(ChannelBrowseFragmentTest.openShows(main.get()), "ch-101", 1);
        PlaybackFlowTest.refused("the Shows screen's click");
        // The resume would play the last-watched content again, and it must be refused too.
        main.pause().resume();
        PlaybackFlowTest.refused("the resume");
        main.newIntent(PlaybackFlowTest.link("ch-101"));
        PlaybackFlowTest.refused("the link");
        // None of the four ways created an engine.
        assertNull("nothing reaches the engine", Watching.engine());

        main.newIntent(PlaybackFlowTest.link("ch-106"));
        waitFor(() -> Watching.engine() != null && Watching.engine().url != null, "the free channel to play");
        Uri played = Uri.parse(Watching.playedUri());
        assertTrue(played.toString(), played.toString().startsWith(StandInApp.standIn().url() + "stream/tv/ch-106/"));
        // The free channel's stream is asked for with ih=false, that is, out of home.
        assertEquals("false", played.getQueryParameter("ih"));
    }
}
