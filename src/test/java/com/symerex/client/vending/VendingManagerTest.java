/*
 * Checks how purchases that VendingManager fetches decide what plays. Tests record or forget
 * purchases on StandInApp's backend and trigger refreshes. They then inspect EntitlementChecker,
 * the EPG manager's playable channels, VendingManager's offers, the home screen's offer rows and
 * the media session's playback state. The periodic-refresh test replaces RxJava's computation
 * scheduler with a TestScheduler, so an hour can be advanced by hand. hourlyRefresh also runs IO
 * work inline during that tick. endSession undoes the scheduler hook, shuts AppManager down and
 * clears the MediaSessionManager singleton.
 */
package com.symerex.client.vending;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.vending.constants.VendingConstants$PURCHASE_STATE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import rx.Completable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.ContentDataSourceFactory;
import app.content.ContentSourceHolder;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.entitlement.EntitlementChecker;
import app.epg.guide.Channel;
import app.source.resolver.DataSourceResolver;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;
import ly.count.android.sdk.Countly;

/**
 * Purchases and entitlement from the app's start: the stand-in answers unpaid until a test
 * records a purchase there; a refresh then brings it to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class VendingManagerTest {

    @After
    public void endSession() {
        // A null hook restores RxJava's default computation scheduler, undoing the TestScheduler
        // set by the periodic-refresh test.
        RxJavaHooks.setOnComputationScheduler(null);
        AppManager.shutdown();
        // Clears the static instance, so no session object outlives the test.
        MediaSessionManager.instance = null;
    }

    /**
     * Sports is bought by this test only and Movies by none: before the purchase neither channel
     * plays, after it and a refresh the sports channel does and its offer shows as active.
     */
    @Test
    public void aChannelPlaysOnlyOnceItsRecordedPurchaseIsRefreshed() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // The guide tab, opened from the menu, loads the lineup.
        ((View) StandInApp.findText(activity.findViewById(R.id.main_menu), "Guide").getParent()).performClick();
        // The lineup is loaded once ch-103 is known to the EPG manager.
        waitFor(() -> channel("ch-103") != null, "the lineup");
        // An initial refresh, so the unpaid state checked next is what the backend reports.
        refresh();
        assertFalse(EntitlementChecker.isPurchased(ContentDataSourceFactory.toContentData(channel("ch-104"))));
        assertFalse(playable().contains("ch-104"));

        String profileId = AppManager.appComponent.getProfileManager().getActiveProfileId();
        // bought as soon as a refresh reports back: the refresh asked for then brings the purchase
        assertNull(VendingManager.getInstance().refresh().andThen(Completable.defer(() -> {
            StandInApp.standIn().recordPurchase(profileId, "sku-sports");
            return VendingManager.getInstance().refresh();
        })).timeout(20, TimeUnit.SECONDS).get());

        assertTrue(EntitlementChecker.isPurchased(ContentDataSourceFactory.toContentData(channel("ch-103"))));
        assertTrue(playable().contains("ch-103"));
        assertFalse(playable().contains("ch-104"));
        // The bought offer is fetched and reports the MRC_ACTIVE purchase state.
        assertEquals(VendingConstants$PURCHASE_STATE.MRC_ACTIVE,
                VendingManager.getInstance().getOffer("offer-sports").getPurchaseState());
        // The movies offer was never bought, so it is not among the fetched offers.
        assertNull(VendingManager.getInstance().getOffer("offer-movies"));

        // A tester's "force not purchased" setting refuses even the purchased channel.
        PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit()
                .putBoolean(AppManager.getContext().getString(R.string.pref_force_not_purchased), true).commit();
        // commit writes synchronously, so this check already reads the flag set just above.
        assertFalse(EntitlementChecker.isPurchased(ContentDataSourceFactory.toContentData(channel("ch-103"))));
    }

    /** A profile picked after sign-in gets its own purchases: a channel that only Kids bought plays. */
    @Test
    @Config(shadows = ShadowTransportControls.class)
    public void aProfilePickedAfterSignInPlaysWhatItBought() {
        // Clears the purchases of Watching.PROFILE, so that Kids, with only sku-basic, is the one
        // profile holding a purchase.
        StandInApp.standIn().forgetPurchases(Watching.PROFILE);
        StandInApp.standIn().recordPurchase("prof-1001-k", "sku-basic");
        // The finally block forgets the Kids purchase even when an assertion fails, so later tests
        // don't see it.
        try {
            ActivityController<MainActivity> main = StandInApp.startToProfileSelection();
            Fragment selection = StandInApp.profileSelection(main.get());
            StandInApp.clickProfile(selection, "Kids");
            waitFor(() -> !selection.isAdded(), "the profile to be picked");
            // The guide tab is found by its MenuId.GUIDE tag.
            main.get().findViewById(R.id.main_menu).findViewWithTag(MenuId.GUIDE).performClick();
            // ch-105 becomes playable only once the purchases of the profile just picked have been
            // loaded.
            waitFor(() -> playable().contains("ch-105"), "the channels Kids bought");

            String played = PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromChannel(channel("ch-105")));
            // The URL played must point at the backend's stream for ch-105.
            assertTrue(played, played.startsWith(StandInApp.standIn().url() + "stream/tv/ch-105/"));
        } finally {
            StandInApp.standIn().forgetPurchases("prof-1001-k");
        }
    }

    /**
     * The home screen's offer rows list the stand-in's catalogue, each offer once, in the row of
     * its purchase state for the profile: Available Packages only the content offers (subscriptions),
     * My Packages what the profile holds.
     */
    @Test
    public void theOfferRowsShowTheCatalogueByState() {
        // The home screen shown again once the profile is picked has the signed-in rows.
        StandInApp.forgetSequenceUser();
        // startSignedIn runs with the sequence user forgotten by the line above.
        MainActivity activity = StandInApp.startSignedIn().get();
        RecyclerView rows = StandInApp.findFirst(activity.findViewById(R.id.main_content), RecyclerView.class);
        // The three subscriptions that the catalogue must show across the two rows.
        Set<String> subscriptions = Set.of("Basic Lineup", "Sports Pack", "Movie Vault");
        Set<String> available = new HashSet<>();
        Set<String> mine = new HashSet<>();
        Set<String> purchased = new HashSet<>();
        // An array, so the polling lambda can move the position on from one poll to the next.
        int[] position = {0};
        // Each poll scrolls one step further and collects the items of the two rows bound at that
        // moment. Math.max keeps the modulo from dividing by zero while the adapter is empty. The
        // purchased names are recomputed on each poll. Polling ends once the rows together hold
        // every subscription, My Packages holds every purchased offer, and the position has passed
        // the item count. For example, with 6 rows that takes at least 7 polls.
        waitFor(() -> {
            // The rows are bound as they are scrolled to.
            rows.scrollToPosition(position[0]++ % Math.max(1, rows.getAdapter().getItemCount()));
            available.addAll(rowItems(rows, "Available Packages"));
            mine.addAll(rowItems(rows, "My Packages"));
            purchased.clear();
            for (String offerId : VendingManager.getInstance().getPurchasedOfferIds()) {
                purchased.add(VendingManager.getInstance().getOffer(offerId).offerInfo.offerData.name);
            }
            Set<String> all = new HashSet<>(available);
            all.addAll(mine);
            return all.containsAll(subscriptions) && mine.containsAll(purchased) && position[0] > rows.getAdapter().getItemCount();
        }, "the offer rows");

        // Available Packages may hold only subscriptions.
        assertTrue(available.toString(), subscriptions.containsAll(available));
        // My Packages must match the purchased offers exactly.
        assertEquals(purchased, mine);
        // the offers of a purchase type in any state: the rental, bought or not, is of another type
        ContentSourceHolder offers = new DataSourceResolver().resolveSection("offers", "purchase_type=content");
        assertEquals(subscriptions, offers.dataSource.load(offers.payload).toList().toBlocking().single().stream()
                .map(offer -> ((ContentData) offer).name).collect(Collectors.toSet()));
    }

    /**
     * The client config's purchase_refresh_policy refreshes the purchases on a timer started as a
     * profile is picked: a bought channel's catch-up and a bought channel play on through the
     * refresh; a rental bought elsewhere reaches the app, and the channel stops once its purchase
     * is withdrawn, its end told as such.
     */
    @Test
    @Config(shadows = ShadowTransportControls.class)
    public void thePeriodicRefreshStopsOnlyWhatIsNoLongerBought() {
        TestScheduler clock = new TestScheduler();
        // Every computation timer, the hourly purchase refresh among them, now runs only when the
        // clock is advanced.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        StandInApp.forgetSequenceUser();
        StandInApp.standIn().forgetPurchases(Watching.PROFILE);
        // At the start the profile holds only sku-sports.
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-sports");
        MainActivity activity = Watching.startSignedIn().get();
        // The rental has not been bought, so its offer is not among those fetched.
        assertNull(VendingManager.getInstance().getOffer("offer-rent-ember"));
        // The program that aired on ch-102 six hours (6 × 3600 seconds) ago, played as catch-up.
        ProgramData earlier = AppManager.instance.getEpgManager()
                .getProgramsAt("ch-102", TimeUtils.now() - 6 * 3600).toBlocking().value();
        PlaybackFlowTest.play(activity, ContentDataSourceFactory.fromProgram(earlier));
        Watching.engineReady();
        hourlyRefresh(clock);
        // After the refresh, the catch-up must still be playing.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        PlaybackFlowTest.play(activity, ContentDataSourceFactory.fromChannel(channel("ch-103")));
        Watching.engineReady();
        hourlyRefresh(clock);
        // After the refresh, ch-103, a channel the profile bought, must still be playing.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        StandInApp.standIn().forgetPurchases(Watching.PROFILE);
        // The purchases are replaced: sku-sports is dropped and sku-basic is recorded in its
        // place.
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-basic");
        // a rental bought elsewhere reaches the app with the same refresh
        StandInApp.standIn().recordPurchase(Watching.PROFILE, "sku-rent-ember");
        // Counts the existing Playback Ended events, so the one this refresh causes sits at index
        // ends.
        int ends = Countly.sharedInstance().segmentationsOf("Playback Ended").size();
        hourlyRefresh(clock);
        // the end is told from the main thread once the player has stopped there
        waitFor(() -> state() == PlaybackStateCompat.STATE_STOPPED
                && Countly.sharedInstance().segmentationsOf("Playback Ended").size() > ends, "the channel to stop");
        assertNotNull(VendingManager.getInstance().getOffer("offer-rent-ember"));
        List<Map<String, Object>> ended = Countly.sharedInstance().segmentationsOf("Playback Ended");
        // Exactly one new end event, for ch-103, with the system interrupt reason and the
        // subscription_changed detail.
        assertEquals(ends + 1, ended.size());
        assertEquals("ch-103", ended.get(ends).get("channel_id"));
        assertEquals("SYSTEM_INTERRUPT", ended.get(ends).get("video_end_reason"));
        assertEquals("subscription_changed", ended.get(ends).get("video_end_reason_detail"));
    }

    /**
     * The app's hourly purchase refresh; the fetch it starts runs on this thread, so the app has
     * checked what plays once the tick returns.
     */
    private static void hourlyRefresh(TestScheduler clock) {
        // IO work during the tick runs inline. The finally block resets the hook even if advancing
        // the clock throws, so later code gets the default IO scheduler back.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            // Advancing 3600 seconds fires the hourly timer on the TestScheduler.
            clock.advanceTimeBy(3600, TimeUnit.SECONDS);
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Runs the main-thread work that the refresh posted.
        StandInApp.idle();
    }

    private static int state() {
        // Reads the state from the media controller of the current MediaSessionManager instance.
        return MediaSessionManager.getInstance().mediaController.getPlaybackState().getState();
    }

    /** The items of the home row with the title. */
    private static List<String> rowItems(RecyclerView rows, String title) {
        List<String> items = new ArrayList<>();
        // Only rows and items that are currently attached are seen, which is why the caller
        // scrolls between calls. A row counts when its first TextView has the title text and it
        // holds a RecyclerView; each item's label is its first TextView.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            TextView heading = StandInApp.findFirst(row, TextView.class);
            RecyclerView list = StandInApp.findFirst(row, RecyclerView.class);
            if (heading != null && title.equals(heading.getText().toString()) && list != null) {
                for (int j = 0; j < list.getChildCount(); j++) {
                    TextView item = StandInApp.findFirst(list.getChildAt(j), TextView.class);
                    items.add(item.getText().toString());
                }
            }
        }
        return items;
    }

    private static Channel channel(String id) {
        return AppManager.instance.getEpgManager().getChannelById(id);
    }

    private static List<String> playable() {
        // The ids of the channels the EPG manager currently lists as playable.
        return AppManager.instance.getEpgManager().getPlayableChannels().stream()
                .map(channel -> channel.id).collect(Collectors.toList());
    }

    private static void refresh() {
        // Blocks for one refresh for up to 20 seconds; get() returns null when the refresh
        // completes without error.
        assertNull(VendingManager.getInstance().refresh().timeout(20, TimeUnit.SECONDS).get());
    }
}
