/*
 * Drives content through the main screen's playback path and checks the stream URL the player
 * engine ends up with. The shared helpers ask the playback fragment's screen to play a request,
 * then poll until the engine holds a URL different from the one it had before, so a replayed or
 * refused item can be told apart from a new one. Tests cover on-demand assets, rentals, catch-up
 * programs, recordings made at the backend, clicks in the guide, and refusals shown as alerts or
 * toasts. The helpers are public and static because other test classes reuse them to start
 * playback, make recordings, find guide cells and wait for refusals.
 */
package app.tv.playback;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.platform.guide.dto.RecordingInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import app.ContentDataSourceFactory;
import app.catchup.ChannelBrowseFragmentTest;
import app.client.lib.feature.tv.guide.GuideFragment;
import app.epg.guide.ChannelRowAdapter;
import app.epg.guide.Program;
import app.epg.guide.ProgramAdapter;
import app.localization.LocalizedStrings;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.ContentRequest;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.util.TimeUtils;

/**
 * Content the main screen is asked to play goes through the login and rights checks to the
 * engine, with the stream URL made from the stand-in's template of its media class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class PlaybackFlowTest {

    /**
     * The media session manager is a static singleton that outlives AppManager.shutdown(), so it
     * is cleared here or the next test would reuse one bound to a dead session.
     */
    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    /** Asks the main screen to play the content, as a tile or the guide does, and waits for the engine to get it. */
    public static String play(MainActivity activity, ContentData content) {
        // The URL held before the request is what the wait compares against; with no engine yet it
        // is null, and any non-null URL then counts as new.
        String before = engine() == null ? null : engine().url;
        ask(activity, content);
        waitFor(() -> engine() != null && engine().url != null && !engine().url.equals(before), "the engine to get the content");
        // Returns the URI the engine was given, so callers can check its path and its sku query
        // parameter.
        return Watching.playedUri();
    }

    /** Asks the main screen to play the content. */
    public static void ask(MainActivity activity, ContentData content) {
        // The playback fragment is found by its tag on the main screen; its screen object is what
        // tiles and the guide hand requests to.
        TvPlaybackFragment presenter = (TvPlaybackFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TvPlaybackFragment.TAG);
        ContentRequest request = new ContentRequest();
        request.content = content;
        ((PlaybackScreen) presenter.screen).showPlayback(request, false);
    }

    public static ContentData vod(String id) {
        return ContentDataSourceFactory.onDemandToContent(
                AppManager.instance.getGuideApi().getOnDemand(id).toBlocking().first().vods.get(0));
    }

    @Test
    public void aVodAssetPlaysFromTheVodTemplate() {
        ActivityController<MainActivity> main = Watching.startSignedIn();

        Uri uri = Uri.parse(play(main.get(), vod("v-s-explorers-1-1")));

        // The message argument prints the whole URI when the prefix check fails; the prefix ties
        // the asset id to the media path the VOD template builds.
        assertTrue(uri.toString(), uri.toString().startsWith(
                StandInApp.standIn().url() + "stream/vod/media-v-s-explorers-1-1/index.m3u8"));
        assertEquals("sku-basic", uri.getQueryParameter("sku"));
    }

    /** A movie bought through its rental streams with the rental's SKU, not the package's listed first. */
    @Test
    public void aRentedMovieStreamsWithTheSkuTheUserHolds() {
        // the rental only, whatever other tests bought
        StandInApp.standIn().forgetPurchases(Watching.PROFILE);
        // With purchases cleared first, the rental is the only rights the profile holds, so the
        // SKU chosen must be the one actually owned.
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-rent-ember");
        ActivityController<MainActivity> main = Watching.startSignedIn();

        assertEquals("sku-rent-ember", Uri.parse(play(main.get(), vod("v-m-ember"))).getQueryParameter("sku"));
    }

    @Test
    public void aCatchUpProgramPlaysItsRecordingFromTheRecordingTemplate() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        // Six hours back (6 * 3600 = 21600, in the units TimeUtils.now() counts) finds a program
        // that has already ended on this channel.
        ProgramData earlier = AppManager.instance.getEpgManager()
                .getProgramsAt("ch-102", TimeUtils.now() - 6 * 3600).toBlocking().value();

        Uri uri = Uri.parse(play(main.get(), ContentDataSourceFactory.fromProgram(earlier)));

        assertTrue(uri.toString(), uri.toString().startsWith(StandInApp.standIn().url() + "stream/recording/"));
        // The session item must be marked as catch-up and carry the very program asked for, not
        // just any recording.
        assertTrue(Watching.session().item.isCatchup);
        assertEquals(earlier.id, Watching.session().item.catchupContent.programData.id);
    }

    @Test
    public void aRecordingPlaysFromTheRecordingTemplate() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        withRecordingOnNow("ch-102", recording -> {
            Uri uri = Uri.parse(play(main.get(), ContentDataSourceFactory.createFromRecording(recording)));

            // Compares only the part before the query string, which carries per-request
            // parameters; the URL is expected to have one, since indexOf('?') gives -1 otherwise.
            assertEquals(StandInApp.standIn().url() + "stream/recording/" + recording.media_id + "/index.m3u8",
                    uri.toString().substring(0, uri.toString().indexOf('?')));
            assertEquals(recording.id, Watching.session().item.content.recording.id);
        });
    }

    /** Records the program on now on the channel at the backend for the steps, and deletes the recording after them. */
    public static void withRecordingOnNow(String channelId, Consumer<Recording> steps) {
        // The recording exists only while the steps run: it is created for the program on now, and
        // the delete in the finally runs even when an assertion in the steps fails.
        GuideAPI api = AppManager.appComponent.getGuideApi();
        RecordingInput input = new RecordingInput();
        input.programId = AppManager.instance.getEpgManager().getProgramsAt(channelId, TimeUtils.now()).toBlocking().value().id;
        Recording recording = api.performRecordingAction("create", input).toBlocking().value();
        try {
            steps.accept(recording);
        } finally {
            // The recording id is only known after create returns, so it is set on the same input
            // just before the delete.
            input.recordingId = recording.id;
            api.performRecordingAction("delete", input).toBlocking().value();
        }
    }

    /**
     * A fixed screen size gives the guide room to lay out its rows so the cell on now is found
     * among its children.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-television")
    public void aProgramClickedInTheGuidePlaysItsChannel() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        GuideFragment guide = (GuideFragment) main.get().getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
        long now = TimeUtils.now();
        // A one-slot array lets the lambda keep the cell it found, since a lambda cannot assign a
        // local variable.
        View[] cell = new View[1];
        waitFor(() -> (cell[0] = onNow(guide, "ch-102", now)) != null, "the guide's program on now on ch-102");
        String before = engine() == null ? null : engine().url;

        cell[0].performClick();

        waitFor(() -> engine() != null && engine().url != null && !engine().url.equals(before), "the engine to get the channel");
        assertTrue(Watching.playedUri(), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/tv/ch-102/"));
        // A URL still holding a brace means a template placeholder was left unfilled.
        assertFalse("a placeholder left unfilled: " + engine().url, engine().url.contains("{"));
    }

    /** A program that has ended and cannot be replayed is refused with an alert; its button leaves playback. */
    @Test
    public void anEndedProgramWithoutReplayIsRefusedWithAnAlertThatLeavesPlayback() {
        ActivityController<MainActivity> main = Watching.startWatching();
        // Watching keeps the window awake, so losing the flag later shows that playback was left.
        assertTrue(keepsScreenOn(main.get()));
        ProgramData ended = AppManager.instance.getEpgManager()
                .getProgramsAt("ch-103", TimeUtils.now() - 6 * 3600).toBlocking().value();

        // Uses ask, not play, because a refused program never reaches the engine and waiting for a
        // new URL would time out.
        ask(main.get(), ContentDataSourceFactory.fromProgram(ended));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the alert");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work on the main thread finish before the flag is read.
        StandInApp.idle();

        assertFalse(keepsScreenOn(main.get()));
    }

    /**
     * A channel that is not bought (the movies package) is refused from the guide, the Shows
     * screen and a link, and what was watched is refused on resume once its package has lapsed:
     * nothing new reaches the engine.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-television")
    public void anUnboughtChannelIsRefusedOnEveryWayToPlay() {
        // only the basic package, whatever other tests bought
        StandInApp.standIn().forgetPurchases(Watching.PROFILE);
        ActivityController<MainActivity> main = Watching.startWatching();
        // The URL being watched before any attempt; every refusal below must leave it unchanged.
        String watched = engine().url;
        GuideFragment guide = (GuideFragment) main.get().getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
        long now = TimeUtils.now();
        View[] cell = new View[1];
        waitFor(() -> (cell[0] = onNow(guide, "ch-104", now)) != null, "the guide's program on now on ch-104");

        cell[0].performClick();
        refused("the guide's click");

        // The last argument to clickTile is passed as the Shows screen test uses it.
        ChannelBrowseFragmentTest.clickTile(ChannelBrowseFragmentTest.openShows(main.get()), "ch-104", 1);
        refused("the Shows screen's click");

        // Delivers the link as a new intent to the running main screen, the way a search
        // suggestion reaches it.
        main.newIntent(link("ch-104"));
        refused("the link");

        // resumed after the link, the screen resumes what it watched, through the checks
        PreferenceManager.getDefaultSharedPreferences(main.get()).edit()
                .putBoolean(main.get().getString(R.string.pref_force_not_purchased), true).commit();
        main.pause().resume();
        refused("the resume");
        // Removed again so it does not make later resumes in this or another test refuse content.
        PreferenceManager.getDefaultSharedPreferences(main.get()).edit()
                .remove(main.get().getString(R.string.pref_force_not_purchased)).commit();

        // The engine URL equals the first one only if all four attempts were refused before
        // reaching it.
        assertEquals(watched, engine().url);
    }

    /** Waits for the refusal that content which cannot be played gets. */
    public static void refused(String what) {
        // The expected text comes from the app's localized strings, so the check follows the
        // current locale.
        String refusal = LocalizedStrings.getInstance().getFormattedString(R.string.play_action_not_playable);
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()), what + " to be refused");
        // Clearing the toasts makes the next call wait for a new refusal instead of matching this
        // one.
        ShadowToast.reset();
    }

    /** A search suggestion's link to play the channel. */
    public static Intent link(String channelId) {
        return new Intent("google_assistent_search_intent_actoin", Uri.parse("com.infinitylink.tv.platform:/play/live/" + channelId));
    }

    private static boolean keepsScreenOn(MainActivity activity) {
        // The keep-screen-on bit is tested with a mask because the window flags hold many bits at
        // once.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Returns the guide cell showing the program that covers now on the channel, or null while the
     * guide has not laid it out. Only rows and cells on screen are searched, as only laid-out
     * children are visited.
     */
    public static View onNow(GuideFragment guide, String channelId, long now) {
        RecyclerView row = null;
        for (int i = 0; guide.contentView != null && i < guide.contentView.getChildCount(); i++) {
            ChannelRowAdapter.RowHolder holder = (ChannelRowAdapter.RowHolder) guide.contentView.getChildViewHolder(guide.contentView.getChildAt(i));
            // A later matching row replaces an earlier one, so the last row for the channel wins.
            row = channelId.equals(holder.channel.channelId) ? holder.programList : row;
        }
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            Program program = ((ProgramAdapter.ProgramViewHolder) row.getChildViewHolder(row.getChildAt(i))).program;
            // The interval is half-open: for a program from 600 to 1200, now = 1200 already
            // belongs to the next program, so two adjacent programs never both match.
            if (program != null && program.data.start_time <= now && now < program.data.end_time) {
                return row.getChildAt(i);
            }
        }
        return null;
    }
}
