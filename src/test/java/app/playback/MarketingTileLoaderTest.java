/*
 * Tests the marketing image on the sign-in screen. In the first test, RxJava's computation
 * scheduler is swapped for a TestScheduler before sign-in opens, so the rotation timer runs on a
 * clock the test moves. Each tile is told apart by the colour of its top-left pixel. In the second
 * test, the backend is down when sign-in opens, and the drawee must show the default marketing
 * image.
 */
package app.playback;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.LoginActivity;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The sign-in screen shows the anonymous marketing tiles, one after another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class MarketingTileLoaderTest {

    @After
    public void endSession() {
        // Removes the scheduler hook, so later tests get the real computation scheduler again.
        RxJavaHooks.setOnComputationScheduler(null);
        StandInApp.standIn().setDown(false);
        AppManager.shutdown();
    }

    @Test
    public void theSignInScreenRotatesThroughTheAnonymousMarketingTiles() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The loader's subscription before sign-in, so the wait below can tell when a new load has
        // begun.
        Subscription before = MarketingTileLoader.getInstance().subscription;
        // the rotation's timer, on a clock the test moves
        TestScheduler clock = new TestScheduler();
        // Installed before sign-in opens, so the rotation timer is created on this clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        SimpleDraweeView drawee = StandInApp.openSignIn(main.get()).get().findViewById(R.id.login_marketing);
        waitFor(() -> MarketingTileLoader.getInstance().subscription != before, "the marketing tiles");

        // the stand-in's anon-marketing-tiles: two items, each with its own image
        int first = shownColour(drawee, clock, 0);
        // Trace: at 0 s the first tile shows, +10 s the second, +10 s more the first again. Two
        // tiles swap every 10 s and wrap around.
        int second = shownColour(drawee, clock, 10);
        assertNotEquals(first, second);
        assertEquals(first, shownColour(drawee, clock, 10));
    }

    @Test
    public void theDefaultImageShowsWhenTheTilesCannotBeLoaded() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the main screen has asked for sign-in, then takes the backend down before
        // the sign-in screen opens, so only the tile fetch fails.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, "the sign-in screen to be asked for");
        StandInApp.standIn().setDown(true);
        SimpleDraweeView drawee = StandInApp.openSignIn(main.get()).get().findViewById(R.id.login_marketing);
        waitFor(() -> drawee.getDrawable() != null, "the default image");
        // The drawable must come from the default marketing resource.
        assertEquals(R.drawable.default_marketing_image, shadowOf(drawee.getDrawable()).getCreatedFromResId());
    }

    /** Moves the clock on by the seconds and returns the colour of the image shown then. */
    private static int shownColour(SimpleDraweeView drawee, TestScheduler clock, int seconds) {
        // Taken before the clock moves, so the wait notices any change, including the first image
        // replacing the initial drawable at 0 s.
        Drawable shown = drawee.getDrawable();
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        waitFor(() -> drawee.getDrawable() != shown, "the next tile");
        // The top-left pixel stands for the whole image; the cast assumes the tile loaded as a
        // bitmap.
        return ((BitmapDrawable) drawee.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
