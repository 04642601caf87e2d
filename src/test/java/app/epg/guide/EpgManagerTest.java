/*
 * Tests EpgManager, the store behind the guide's channels and programs, inside a signed-in
 * AppManager session. It covers lookups by id and number, program queries that fall back from the
 * greenDAO tables to the backend, viewport-driven loading through BatchManager, and the reset when
 * another account signs in or the user signs out. await and signedInWithChannels turn asynchronous
 * rx results into plain values by polling with waitFor, and loaded reports when every BatchRequest
 * of every batch has finished. Times are in seconds, as the 86400-per-day arithmetic shows.
 */
package app.epg.guide;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LogoutCallback;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

import app.client.lib.feature.tv.guide.GuideFragmentTest;
import app.util.TimeUtils;
import rx.Single;

/** The guide's data: lookups, loading by viewport and the reset on sign-out or another account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "w960dp-h540dp-television")
public class EpgManagerTest {
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    /** Runs the single on the app's threads and waits for its value or error. */
    static <T> Object await(Single<T> single) {
        // The success and error callbacks write to the same reference, so callers get either the
        // value or the Throwable and tell them apart with instanceof. A Single that emits null
        // never counts as done, so its wait times out.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null, "the lookup");
        return result.get();
    }

    static EpgManager signedInWithChannels() {
        StandInApp.startSignedIn();
        EpgManager epg = AppManager.instance.getEpgManager();
        AtomicReference<List<Channel>> channels = new AtomicReference<>();
        // first() takes the first channel list emitted, and the method returns only after it
        // arrives, so callers start with channels in memory.
        epg.getChannels().first().subscribe(channels::set);
        waitFor(() -> channels.get() != null, "the channels");
        return epg;
    }

    /** Every batch request of the guide has been loaded and no load runs. */
    static boolean loaded(EpgManager epg) {
        for (BatchManager.Batch batch : BatchManager.getInstance().batches) {
            for (BatchRequest request : batch.requests) {
                // A lastLoadTime of zero marks a request that was never loaded; a request still in
                // progress also counts as not loaded.
                if (request.lastLoadTime == 0 || request.inProgress) {
                    return false;
                }
            }
        }
        // Even when every request has loaded, a batch load may still be counted as running in
        // batchLoader.
        return epg.batchLoader.running == 0;
    }

    @Test
    public void looksUpChannelsAndProgramsFromMemoryTheTablesAndTheBackend() {
        EpgManager epg = GuideFragmentTest.openGuide().epgManager;
        long now = TimeUtils.now();

        assertEquals("Northwind One", epg.getChannelById("ch-101").name);
        assertNull(epg.getChannelById("ch-999"));
        assertNull(epg.getChannelById(null));
        assertEquals("ch-104", epg.getChannelByNumber(104).id);
        assertNull(epg.getChannelByNumber(999));

        // The guide stored the programs around now: the current one comes from the table.
        waitFor(() -> epg.getCurrentProgram("ch-102") != null, "the stored programs");
        ProgramData current = epg.getCurrentProgram("ch-102");
        assertEquals("ch-102", current.channel_id);
        assertTrue(current.start_time <= now && now < current.end_time);
        assertEquals(current.id, ((ProgramData) await(epg.getProgramById(current.id))).id);

        // Five days back is outside the guide's grid: the backend answers.
        long past = now - 5 * 86400;
        assertNull(((GreenDaoEpgDatabase) epg.database).getProgramAt("ch-101", past, false));
        ProgramData then = (ProgramData) await(epg.getProgramsAt("ch-101", past));
        assertEquals("ch-101", then.channel_id);
        assertTrue(then.start_time <= past && past < then.end_time);
        // Nothing airs a month ahead.
        assertTrue(await(epg.getProgramsAt("ch-101", now + 30 * 86400)) instanceof NoSuchElementException);

        // A channel missing from memory is read from the channel table (of the profile's region).
        AtomicReference<Object> reloaded = new AtomicReference<>();
        epg.initEpgDataLoader().subscribe(() -> reloaded.set(true), reloaded::set);
        waitFor(() -> reloaded.get() != null, "the reloaded lineup");
        // The reloaded lineup has filled the channel table. Emptying the in-memory list then
        // forces getChannelById to read ch-201 from the table, which the null from channelsById
        // confirms.
        epg.setChannels(Collections.emptyList());
        assertNull(epg.channelsById.get("ch-201"));
        assertEquals("Metro East Local", epg.getChannelById("ch-201").name);

        // Playable: the channels whose offer the account has bought.
        for (Channel channel : epg.getPlayableChannels()) {
            assertTrue(channel.id, app.entitlement.EntitlementChecker.isPurchased(app.ChannelHelper.getOfferId(channel)));
        }
    }

    @Test
    public void aViewportPutsItsBatchesFirstAndLoadsThem() {
        EpgManager epg = signedInWithChannels();
        // validateBatches(true) builds the batches before the national one is searched for; if
        // there is no national batch, assertNotNull fails.
        epg.validateBatches(true);
        BatchManager batches = BatchManager.getInstance();
        BatchManager.Batch national = null;
        for (BatchManager.Batch batch : batches.batches) {
            if (batch.regionId.equals("national")) {
                national = batch;
            }
        }
        assertNotNull(national);
        int groups = national.channelGroupCount;

        // Tomorrow evening, across the end of a time slot: the batches of both slots.
        long start = national.startTime + 7 * batches.batchDuration - 1800;
        epg.onViewportChanged(new Viewport(Arrays.asList("ch-101", "ch-105"), start, 7200));
        assertEquals(Arrays.asList(6 * groups, 7 * groups), national.prioritizedBatches);
        BatchRequest tomorrow = national.requests.get(7 * groups);
        waitFor(() -> tomorrow.lastLoadTime != 0, "the viewport's batch");
        ProgramData stored = ((GreenDaoEpgDatabase) epg.database).getProgramAt("ch-105", start + 3600, false);
        assertNotNull(stored);

        // The same viewport again changes nothing; one before the grid hits no batch.
        national.prioritizedBatches = new ArrayList<>(Collections.singletonList(0));
        epg.onViewportChanged(new Viewport(Arrays.asList("ch-101", "ch-105"), start, 7200));
        assertEquals(Collections.singletonList(0), national.prioritizedBatches);
        epg.onViewportChanged(new Viewport(Arrays.asList("ch-101"), national.startTime - 3600, 7200));
        assertTrue(national.prioritizedBatches.isEmpty());
    }

    @Test
    public void signingOutEmptiesTheGuideAndAnotherAccountReloadsTheChannels() {
        EpgManager epg = GuideFragmentTest.openGuide().epgManager;
        GreenDaoEpgDatabase tables = (GreenDaoEpgDatabase) epg.database;
        waitFor(() -> tables.programDao.count() > 0 && tables.channelDao.count() > 0, "the stored guide");

        // Another account signs in: the channels are dropped and loaded again.
        LoginController login = AppManager.appComponent.getLoginController();
        LoginChangeListener listener = new LoginChangeListener(epg, login);
        // A profile with a different account id makes onLoggedIn treat the sign-in as another
        // account: the channel list is emptied at once and filled again later.
        listener.profile = new Profile();
        listener.profile.accountId = "acct-other";
        listener.onLoggedIn();
        assertTrue(epg.channelList.isEmpty());
        waitFor(() -> !epg.channelList.isEmpty(), "the reloaded channels");
        assertSame(epg.profileManager.getAdminProfile(), listener.profile);
        waitFor(() -> loaded(epg), "the guide's batches");

        AtomicReference<Boolean> done = new AtomicReference<>();
        // The callback stores true on success and false on failure, so the wait ends on either
        // outcome and the next assertion requires success.
        login.logUserOut(new LogoutCallback() {
            @Override
            public void onLogoutComplete() {
                done.set(true);
            }

            @Override
            public void onLogoutFailed(Throwable error) {
                done.set(false);
            }
        });
        waitFor(() -> done.get() != null, "the sign-out");
        assertEquals(Boolean.TRUE, done.get());
        waitFor(() -> tables.programDao.count() == 0 && tables.channelDao.count() == 0, "the emptied tables");
        assertTrue(epg.channelList.isEmpty());
        assertNull(epg.getChannelById("ch-101"));
    }
}
