/*
 * Sends deep-link intents to a running MainActivity through ActivityController.newIntent and
 * checks the outcome. A channel link should play, a movie or series link should open its details,
 * and an intent marked as launched from history should not start playback. Each test starts a
 * signed-in activity through Watching, delivers the intent, and waits until the engine's URI or
 * the fragment manager shows the result. endSession clears AppManager and the static
 * MediaSessionManager.instance between tests.
 */
package app.details.network;

import static com.infinitylink.tv.platform.StandInApp.idle;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.infinitylink.tv.platform.R;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.content.DetailsFragment;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.TvPlaybackFragment;
import app.tv.playback.PlaybackFlowTest;

/**
 * A search suggestion chosen on the TV opens the app with its deep link, which the main screen
 * plays, but not again when the app is reopened from the recent apps with that intent; a link to
 * other content than a channel opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class PlaybackDetailsViewModelTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aSuggestionsDeepLinkPlaysButNotWhenReopenedFromRecents() {
        // The purchase is recorded before the activity starts, so the profile already owns that
        // SKU when the link for ch-103 is handled.
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-sports");
        ActivityController<MainActivity> main = Watching.startWatching();
        TvPlaybackFragment tv = (TvPlaybackFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(TvPlaybackFragment.TAG);
        Intent suggestion = PlaybackFlowTest.link("ch-103");

        // A copy of the suggestion with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY added, which is how
        // Android marks an intent replayed from the recent apps; idle lets the main looper handle
        // it before the check.
        main.newIntent(new Intent(suggestion).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        idle();
        // No pending flow action on the playback fragment means the link was not queued for
        // playback.
        assertNull("no deep-link playback from the recent apps", tv.getPendingFlowAction());

        main.newIntent(suggestion);
        waitFor(() -> Watching.engine() != null && Watching.engine().url != null
                && Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/tv/ch-103/"), "the suggested channel to play");
    }

    /**
     * A suggestion's link to a movie opens its details, which play it from the link's seek
     * position, and close when it ends as the intent asks.
     */
    @Test
    public void aSuggestionsMovieLinkOpensItsDetailsWhichPlayIt() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        // The URI's path names a VOD item and its seekPosition query is 600; the boolean extra
        // asks the details screen to close when playback ends.
        main.newIntent(new Intent("google_assistent_search_intent_actoin",
                Uri.parse("com.infinitylink.tv.platform:/play/vod/v-m-robots?seekPosition=600"))
                .putExtra("close_details_on_playback_ended", true));
        waitFor(() -> Watching.engine() != null && Watching.engine().url != null
                && Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/vod/media-v-m-robots/"), "the movie to play");

        Fragment details = main.get().getSupportFragmentManager().findFragmentByTag(DetailsFragment.class.getSimpleName());
        assertEquals("Robot Picnic", ((TextView) details.getView().findViewById(R.id.details_header)).getText().toString());
        // The link's seekPosition becomes the session's start position, so seekPosition=600 gives
        // 600.
        assertEquals(600, Watching.session().startPosition);
        Watching.engineReady();
        // Reporting STATE_ENDED after engineReady acts as the movie finishing; the details
        // fragment must then be removed, which turns isAdded false.
        Watching.engine().onPlaybackStateChanged(Player.STATE_ENDED);
        waitFor(() -> !details.isAdded(), "the details to close as the movie ends");
    }

    /** A suggestion's link to a series' details opens them. */
    @Test
    public void aSuggestionsDetailsLinkOpensTheSeries() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        main.newIntent(new Intent("google_assistent_search_intent_actoin",
                Uri.parse("com.infinitylink.tv.platform:/details/series/s-lighthouse")));
        // The details fragment uses its class's simple name as its tag and exists only after the
        // intent has been handled, hence the wait.
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(DetailsFragment.class.getSimpleName()) != null,
                "the series' details");
        DetailsFragment details = (DetailsFragment) main.get().getSupportFragmentManager().findFragmentByTag(DetailsFragment.class.getSimpleName());
        waitFor(() -> ((TextView) details.getView().findViewById(R.id.details_header)).getText().length() > 0, "the series panel");
        assertEquals("The Lighthouse Keepers", ((TextView) details.getView().findViewById(R.id.details_header)).getText().toString());
    }
}
