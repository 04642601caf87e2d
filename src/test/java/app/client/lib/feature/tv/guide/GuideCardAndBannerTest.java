/*
 * Robolectric tests that build the guide's helper objects by hand instead of opening a screen. One
 * test gives a card-event listener a host that records its calls. Another builds resume banners
 * from plain views and a stub adapter reporting a chosen item count. The third gives a menu
 * fragment a fresh EpgContentView. Each test calls the runnable or listener directly and then
 * checks the views or the recorded calls.
 */
package app.client.lib.feature.tv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules of the guide's card actions, resume banner and refresh after a record action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class GuideCardAndBannerTest {
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void cardActionsOneTwoThreeArePrimarySecondaryAndDismiss() {
        List<String> calls = new ArrayList<>();
        ContentData content = new ContentData();
        OnContentEventListener listener = new OnContentEventListener(new ContentEventHost() {
            @Override
            public void onPrimaryAction(ContentData contentData) {
                // Records whether the listener passed back the same content object it was given.
                calls.add("primary " + (contentData == content));
            }

            @Override
            public void onSecondaryAction(ContentData contentData) {
                calls.add("secondary " + (contentData == content));
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        // Sends action ids 0 through 4. Only three calls may be recorded, in order, so ids 0 and 4
        // must trigger nothing.
        for (long id = 0; id <= 4; id++) {
            listener.onCardEvent(new Action(id), content);
        }
        assertEquals(List.of("primary true", "secondary true", "dismiss"), calls);
    }

    /**
     * The stub adapter only reports the item count and never creates holders, which is all the
     * banner's choice depends on.
     */
    static ResumeBanner banner(int items) {
        ResumeBanner banner = new ResumeBanner();
        banner.overlayView = new View(RuntimeEnvironment.getApplication());
        banner.bannerLabel = new TextView(RuntimeEnvironment.getApplication());
        banner.stateHolder = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        };
        // The overlay starts hidden, so the test can see whether show turns it on.
        banner.overlayView.setVisibility(View.GONE);
        return banner;
    }

    @Test
    public void theResumeBannerShowsItsOverlayForSeveralItemsAndItsLabelForOne() {
        ResumeBanner one = banner(1);
        new ShowViewRunnable(one).run();
        // With a single item, show leaves the overlay hidden.
        assertEquals(View.GONE, one.overlayView.getVisibility());
        new HideBannerRunnable(one).run();
        assertEquals(View.VISIBLE, one.bannerLabel.getVisibility());
        // With one item, hiding leaves the label visible but excluded from accessibility.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, one.bannerLabel.getImportantForAccessibility());

        ResumeBanner several = banner(3);
        new ShowViewRunnable(several).run();
        assertEquals(View.VISIBLE, several.overlayView.getVisibility());
        new HideBannerRunnable(several).run();
        // With several items, hiding hides both the overlay and the label.
        assertEquals(View.GONE, several.overlayView.getVisibility());
        assertEquals(View.GONE, several.bannerLabel.getVisibility());
    }

    @Test
    public void aSuccessfulRecordActionRefreshesAStaleGuideOnly() {
        GuideMenuFragment menu = new GuideMenuFragment();
        menu.epgGrid = new GuideFragment();
        EpgContentView grid = new EpgContentView(RuntimeEnvironment.getApplication(), null);
        menu.epgGrid.content = grid;
        OnPlaybackStateListener listener = new OnPlaybackStateListener(menu);

        listener.onResult(false, 1);
        // A failed result leaves lastRefresh at its initial 0, so no refresh took place.
        assertEquals(0, grid.refresher.lastRefresh);
        listener.onResult(true, 1);
        assertTrue(grid.refresher.lastRefresh > 0);
        // Moving the last refresh back by 3 still leaves it recent, so the next success must leave
        // it unchanged.
        grid.refresher.lastRefresh -= 3;
        long fresh = grid.refresher.lastRefresh;
        listener.onResult(true, 1);
        assertEquals(fresh, grid.refresher.lastRefresh);
    }
}
