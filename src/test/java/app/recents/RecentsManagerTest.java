package app.recents;

import static app.home.HomeFragmentTest.itemNames;
import static app.home.HomeFragmentTest.openHome;
import static app.home.HomeFragmentTest.rowNames;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.FrameLayout;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.platform.core.dto.RecentList;
import com.symerex.platform.core.dto.RecentListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.home.HomeFragment;
import app.media.session.PlaybackSession;
import app.playback.policy.MediaSessionManager;
import app.util.TimeUtils;

/**
 * The watch history: what plays is recorded, the resume-watching row of the home screen lists
 * it newest first, and a sync with the backend merges both sides. ObjectBox, which keeps the
 * history, loads only on x86-64; elsewhere the app runs without a history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class RecentsManagerTest {
    private static final boolean OBJECTBOX = System.getProperty("os.arch").matches("amd64|x86_64");

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void whatPlaysIsRecordedAndTheResumeRowListsItNewestFirst() throws InterruptedException {
        MainActivity activity = StandInApp.startSignedIn().get();
        if (!OBJECTBOX) {
            // no store: the home screen goes without its resume-watching row
            assertNull(AppManager.recentsRepository);
            List<String> rows = rowNames(openHome(activity));
            assertTrue(rows.toString(), rows.contains("Movies") && !rows.contains("Continue Watching"));
            return;
        }
        HomeFragment home = openHome(activity);
        List<ContentData> movies = home.modules.stream().filter(module -> "Movies".equals(module.name))
                .findFirst().get().items;
        // the main media session, as the playback screen starts it
        MediaSessionManager.getInstance().startSession(activity, (FrameLayout) activity.findViewById(R.id.main_playback), "main", null);
        for (int i = 0; i < 3; i++) {
            ContentData movie = movies.get(i);
            new PlaybackSession(null, null).play(movie);
            // what the session's callback does with the play request (MediaSessionCallback.onPlayFromUri)
            MediaSessionManager.getInstance().session.startPlayback(Uri.parse("/play/vod/" + movie.id), null);
            waitFor(() -> AppManager.recentsRepository.getRecent(movie.id) != null, "the history to record " + movie.name);
            Thread.sleep(1100);
        }

        // the newest first; the one still playing is left out
        List<String> resume = itemNames(openHome(activity), "Continue Watching");
        assertEquals(List.of("The Ember Road", "Starlight Harbor"), resume.subList(0, 2));
        assertFalse(resume.contains("Paper Moons"));
        List<String> backend = AppManager.appComponent.getMobiRestConnector().getCoreServices()
                .getRecents(AppManager.appComponent.getProfileManager().getActiveProfileId()).toBlocking().single()
                .recentlistItems.stream().map(item -> item.refId).collect(Collectors.toList());
        assertEquals(List.of("v-m-paper", "v-m-ember", "v-m-starlight"), backend.subList(0, 3));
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
        long now = TimeUtils.now();
        RecentList remote = new RecentList();
        remote.recentlistItems.add(recent("ch-102", now - 60));
        recents.api.saveRecents(recents.profileId, remote).await();
        recents.store.putRecent(recents.profileId, new RecentEntry(recent("ch-103", now + 60)));
        recents.store.putRecent(recents.profileId, new RecentEntry(recent("ch-104", 1)));

        List<RecentEntry> fetched = recents.fetchRecents().toBlocking().value();

        assertTrue(fetched.stream().anyMatch(entry -> "ch-102".equals(entry.item.refId)));
        List<String> kept = recents.getAll().stream().map(entry -> entry.item.refId).collect(Collectors.toList());
        assertEquals("ch-103", kept.get(0));
        assertTrue(kept.toString(), kept.contains("ch-102") && !kept.contains("ch-104"));
    }

    private static RecentListItem recent(String channelId, long creationTime) {
        RecentListItem item = new RecentListItem();
        item.refId = channelId;
        item.refType = "channel";
        item.creationTime = creationTime;
        return item;
    }
}
