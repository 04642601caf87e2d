/*
 * Tests the watch history kept by RecentsManager. Entries are stored locally, listed in the home
 * screen's Continue Watching row and synced with the backend. Playing content through
 * PlaybackFlowTest records an entry, and playTo sets the position that is kept with it. Each test
 * checks OBJECTBOX first. Where the store cannot load, AppManager.recentsRepository is null, and
 * the test only checks that the app runs without a history.
 */
package app.recents;

import static app.home.HomeFragmentTest.openHome;
import static app.home.HomeFragmentTest.rowNames;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.platform.core.dto.RecentList;
import com.symerex.platform.core.dto.RecentListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.ContentDataSourceFactory;
import app.client.connect.main.core.ContentDataFactory;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;
import media.player.impl.DefaultEnginePlayer;

/**
 * The watch history: what plays is recorded, the resume-watching row of the home screen lists
 * it newest first, and a sync with the backend merges both sides. ObjectBox, which keeps the
 * history, loads only on x86-64; elsewhere the app runs without a history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class RecentsManagerTest {
    /**
     * The architecture names are matched exactly, so amd64 or x86_64 is true and any ARM name is
     * false.
     */
    private static final boolean OBJECTBOX = System.getProperty("os.arch").matches("amd64|x86_64");

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void whatPlaysIsRecordedAndTheResumeRowListsItNewestFirst() throws InterruptedException {
        MainActivity activity = Watching.startSignedIn().get();
        // The assertions past this branch need the store, so only its absence is checked here.
        if (!OBJECTBOX) {
            // no store: the home screen goes without its resume-watching row
            assertNull(AppManager.recentsRepository);
            List<String> rows = rowNames(openHome(activity));
            assertTrue(rows.toString(), rows.contains("Movies") && !rows.contains("Continue Watching"));
            return;
        }
        List<String> episodes = List.of("v-s-lighthouse-1-1", "v-s-lighthouse-1-2", "v-s-lighthouse-1-3");
        for (String id : episodes) {
            PlaybackFlowTest.play(activity, PlaybackFlowTest.vod(id));
            waitFor(() -> AppManager.recentsRepository.getRecent(id) != null, "the history to record " + id);
            // Creation times are in whole seconds, so a pause of more than one second gives each
            // episode a distinct time and a fixed order.
            Thread.sleep(1100);
        }

        // the newest first; the one still playing is left out
        List<String> resume = openHome(activity).modules.stream().filter(module -> "Continue Watching".equals(module.name))
                .findFirst().get().items.stream().map(item -> item.id).collect(Collectors.toList());
        // The first two entries of the row are the two earlier episodes, newest first. The third
        // episode is still playing and is left out.
        assertEquals(List.of("v-s-lighthouse-1-2", "v-s-lighthouse-1-1"), resume.subList(0, 2));
        assertFalse(resume.contains("v-s-lighthouse-1-3"));
        List<String> backend = AppManager.appComponent.getMobiRestConnector().getCoreServices()
                .getRecents(Watching.PROFILE).toBlocking().single()
                .recentlistItems.stream().map(item -> item.refId).collect(Collectors.toList());
        // The backend's list is not filtered, so it starts with the episode still playing. Here
        // the backend also orders newest first.
        assertEquals(List.of("v-s-lighthouse-1-3", "v-s-lighthouse-1-2", "v-s-lighthouse-1-1"), backend.subList(0, 3));
    }

    /**
     * A sync keeps what the backend has and the local entries newer than its newest; older local
     * entries the backend lacks are dropped.
     */
    @Test
    public void aSyncMergesTheBackendsHistoryWithTheNewerLocalOne() {
        StandInApp.startSignedIn();
        if (!OBJECTBOX) {
            assertNull(AppManager.recentsRepository);
            return;
        }
        RecentsManager recents = (RecentsManager) AppManager.recentsRepository;
        assertNotNull(recents);
        // The times below are in seconds, set on either side of now.
        long now = TimeUtils.now();
        RecentList remote = new RecentList();
        // The backend's only entry, and so its newest, is a minute old.
        remote.recentlistItems.add(recent("sync-remote", now - 60));
        recents.api.saveRecents(recents.profileId, remote).await();
        // This local entry is a minute ahead of the backend's newest, so the sync keeps it.
        recents.store.putRecent(recents.profileId, new RecentEntry(recent("sync-newer-local", now + 60)));
        // A creation time of 1 is older than anything the backend has, so this entry is dropped.
        recents.store.putRecent(recents.profileId, new RecentEntry(recent("sync-older-local", 1)));

        List<RecentEntry> fetched = recents.fetchRecents().toBlocking().value();

        assertTrue(fetched.stream().anyMatch(entry -> "sync-remote".equals(entry.item.refId)));
        List<String> kept = recents.getAll().stream().map(entry -> entry.item.refId).collect(Collectors.toList());
        // The newer local entry is first in the merged list because the list is ordered newest
        // first.
        assertEquals("sync-newer-local", kept.get(0));
        assertTrue(kept.toString(), kept.contains("sync-remote") && !kept.contains("sync-older-local"));
    }

    /**
     * A past program watched part-way on catch-up (a recording), then a movie, both left for a
     * channel, are in the resume-watching row and play on from where they were left.
     */
    @Test
    public void aMovieAndACatchUpLeftPartWayResumeThereFromContinueWatching() {
        MainActivity activity = Watching.startSignedIn().get();
        if (!OBJECTBOX) {
            assertNull(AppManager.recentsRepository);
            return;
        }
        // a past program watched on catch-up first, in its channel's catch-up window
        ContentData earlier = ContentDataFactory.fromProgram(AppManager.instance.getEpgManager()
                .getProgramsAt("ch-101", TimeUtils.now() - 3 * 3600).toBlocking().value());
        PlaybackFlowTest.play(activity, earlier);
        // 300,000 ms is kept as "300", because the stored position is in seconds.
        playTo(300_000L);
        PlaybackFlowTest.play(activity, PlaybackFlowTest.vod("v-m-gardens"));
        playTo(600_000L);
        // Playing a channel moves off the movie, so both earlier items are stored with their
        // positions.
        PlaybackFlowTest.play(activity, ContentDataSourceFactory.fromChannel(AppManager.instance.getEpgManager().getChannelById("ch-101")));
        waitFor(() -> "600".equals(AppManager.recentsRepository.getRecent("v-m-gardens").item.currentStreamPosition)
                && "300".equals(AppManager.recentsRepository.getRecent(earlier.id).item.currentStreamPosition),
                "the positions to be kept");

        List<ContentData> row = openHome(activity).modules.stream().filter(module -> "Continue Watching".equals(module.name))
                .findFirst().get().items;
        PlaybackFlowTest.play(activity, row.stream().filter(item -> "v-m-gardens".equals(item.id)).findFirst().get());
        // Playing from the row starts at the kept position, 600 s, which the player reports as
        // 600,000 ms.
        assertEquals(600_000L, Watching.engine().exoPlayer.getCurrentPosition());
        PlaybackFlowTest.play(activity, row.stream().filter(item -> item.id.equals(earlier.id)).findFirst().get());
        assertEquals(300_000L, Watching.engine().exoPlayer.getCurrentPosition());
    }

    /** What plays gets to the position (ms) in its stream, and the engine's position tick tells it. */
    private static void playTo(long positionMs) {
        Watching.engineReady();
        DefaultEnginePlayer engine = Watching.engine();
        // The seek comes after the engine is ready. The position tick then reports where the
        // player actually is.
        engine.exoPlayer.seekTo(positionMs);
        engine.listener.onPositionUpdate(engine, engine.exoPlayer.getCurrentPosition());
    }

    /** A profile picked after signing in gets its own history, synced from the backend. */
    @Test
    public void aProfilePickedAfterSignInGetsItsOwnHistory() {
        // The test starts at profile selection, so no profile has been picked yet for the store.
        MainActivity activity = StandInApp.startToProfileSelection().get();
        if (!OBJECTBOX) {
            assertNull(AppManager.recentsRepository);
            return;
        }
        // what the Kids profile watched elsewhere is in the backend only
        ProfileManager profiles = AppManager.appComponent.getProfileManager();
        // The signed-in profile is noted so it can be made active again after the Kids history is
        // seeded.
        String signedIn = profiles.getActiveProfileId();
        RecentsManager recents = (RecentsManager) AppManager.recentsRepository;
        // The backend's history is kept per profile. The switch makes Kids active while its entry
        // is saved, and the switch back leaves picking Kids to the screen.
        profiles.switchActiveProfileSingle("prof-1001-k").toBlocking().value();
        RecentList elsewhere = new RecentList();
        elsewhere.recentlistItems.add(recent("kids-watched", TimeUtils.now()));
        recents.api.saveRecents("prof-1001-k", elsewhere).await();
        profiles.switchActiveProfileSingle(signedIn).toBlocking().value();

        StandInApp.clickProfile(StandInApp.profileSelection(activity), "Kids");

        waitFor(() -> recents.getRecent("kids-watched") != null, "the Kids history to be synced");
        // The manager now works for the picked profile, which shows the history was switched and
        // not only merged.
        assertEquals("prof-1001-k", recents.profileId);
    }

    /** An entry of a channel no lineup has, which no row or details screen shows. */
    private static RecentListItem recent(String channelId, long creationTime) {
        RecentListItem item = new RecentListItem();
        item.refId = channelId;
        // The channel type and an id that no lineup has keep these entries out of any row, so
        // other assertions see only real content.
        item.refType = "channel";
        item.creationTime = creationTime;
        return item;
    }
}
