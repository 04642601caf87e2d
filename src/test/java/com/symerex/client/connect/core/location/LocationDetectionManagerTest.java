/*
 * Checks location detection at three points: at the start, on its timed poll, and when location is
 * turned off. The test grants fine-location permission, gives the shadow location manager a GPS
 * fix, starts MainActivity and signs in. It then counts "LOCATION_RESOLVED" log lines under
 * Tracker.TAG to see each check. The computation scheduler is swapped for a TestScheduler, so the
 * poll interval, read from the client config, can be advanced at once. Finally location is
 * disabled and a providers-changed broadcast is sent, after which the test waits for the location
 * settings screen to be started.
 */
package com.symerex.client.connect.core.location;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import app.client.core.base.common.geo.Tracker;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Location detection, which the client config turns on: checked at the start, on its poll, and when location is turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class LocationDetectionManagerTest {
    @After
    public void endSession() {
        // Undoes the scheduler hook as well as ending the session, so later tests get the real
        // computation scheduler again.
        AppManager.shutdown();
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** How many location checks found the device's location. */
    static long resolved() {
        // Counts matching entries across the whole test's log, so the count is cumulative: 1 after
        // the start and 2 after the poll.
        return ShadowLog.getLogsForTag(Tracker.TAG).stream().filter(log -> log.msg.contains("LOCATION_RESOLVED")).count();
    }

    @Test
    public void theLocationIsCheckedAtTheStartOnThePollAndWhenLocationIsTurnedOff() throws InterruptedException {
        // the poll's timer runs on the test's clock
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler gets this same TestScheduler, so timers only
        // fire when advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        ShadowLocationManager shadowLocations = shadowOf(locations);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix carries the current time as its timestamp.
        here.setTime(System.currentTimeMillis());
        shadowLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInApp.openSignIn(main);
        waitFor(() -> resolved() == 1, "the location checked once the config is loaded");

        // the timer ticks on a computation thread; the poll's check runs on the main thread
        Thread timer = new Thread(() -> clock.advanceTimeBy(AppManager.appComponent.getClientConfig().getInt("location_poll_interval"), TimeUnit.SECONDS));
        // The clock is advanced by location_poll_interval seconds on a separate thread, and join
        // waits for it. The timer therefore fires off the test's thread, as a computation timer
        // would.
        timer.start();
        timer.join();
        waitFor(() -> resolved() == 2, "the check of the poll");
        // Reducing each pair to the later element keeps only the last "LOCATION_RESOLVED" line,
        // which is the poll's check.
        String poll = ShadowLog.getLogsForTag(Tracker.TAG).stream().filter(log -> log.msg.contains("LOCATION_RESOLVED")).reduce((first, next) -> next).get().msg;
        // That line names its thread, which must be the test's own thread. This shows the poll's
        // check was moved back to the main thread.
        assertTrue(poll, poll.contains("Thread: [" + Thread.currentThread().getName() + "]"));

        // location turned off: the provider receiver asks the user to turn it on again
        shadowLocations.setLocationEnabled(false);
        // getNextStartedActivity returns started intents one at a time, so each poll checks the
        // next one until the location settings action appears.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction());
        }, "the location settings to be opened");
    }
}
