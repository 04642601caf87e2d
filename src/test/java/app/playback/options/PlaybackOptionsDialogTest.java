/*
 * Tests the play options dialog for an episode with several sources. The episode's shared
 * reference id comes from its VOD. The episode is fetched from the shared-reference details source
 * and asked to play. The test waits for the options dialog to list subscribed sources, then checks
 * both lists against the dialog's model. It clicks the row for the VOD and waits for the engine to
 * be given that VOD's stream.
 */
package app.playback.options;

import static com.infinitylink.tv.platform.StandInApp.describe;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.ui.layout.OverlayItemBinder;
import com.symerex.client.connect.core.ui.FullyExpandedRecyclerView;

/**
 * Playing an episode that has several sources (its shared reference) opens the play options
 * dialog, which lists them; one chosen plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class PlaybackOptionsDialogTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aSharedReferenceOpensTheOptionsWithItsSources() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        String sharedRefId = PlaybackFlowTest.vod("v-s-lighthouse-1-1").vodData.shared_ref_id;
        // Takes the first emission of the SHARED_REF_DETAILS source for the id, blocking until it
        // arrives.
        ContentData episode = (ContentData) ContentDataSourceFactory.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                .fetch(new SharedRefRequest(sharedRefId)).toBlocking().first();

        // Goes through the playback checks, which open the options dialog instead of playing
        // straight away.
        PlaybackFlowTest.ask(main.get(), episode);
        // All three must hold together: the latest dialog is the options dialog, it has subscribed
        // items, and its list is visible.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlaybackOptionsDialog
                && ((PlaybackOptionsDialog) ShadowDialog.getLatestDialog()).getOptionsModel().getSubscribedItems().size() > 0
                && ((PlaybackOptionsDialog) ShadowDialog.getLatestDialog()).getOptionsView().listLayout.getVisibility() == View.VISIBLE,
                "the play options");

        PlaybackOptionsDialog dialog = (PlaybackOptionsDialog) ShadowDialog.getLatestDialog();
        // Prints the dialog's view tree to standard output, to help read a failure.
        System.out.println("The play options of " + sharedRefId + ":\n" + describe(dialog.getWindow().getDecorView()));
        FullyExpandedRecyclerView subscribed = dialog.findViewById(R.id.playback_overlay_list_subscribed);
        // One row per subscribed option in the model.
        assertEquals(dialog.getOptionsModel().getSubscribedItems().size(), subscribed.getAdapter().getItemCount());
        int vod = -1;
        // Finds the VOD's position in the subscribed list; it stays -1 when absent, and a later
        // match would overwrite an earlier one.
        for (int i = 0; i < dialog.getOptionsModel().getSubscribedItems().size(); i++) {
            vod = "v-s-lighthouse-1-1".equals(dialog.getOptionsModel().getSubscribedItems().get(i).id) ? i : vod;
        }
        assertTrue("the episode on demand is among the options", vod >= 0);
        FullyExpandedRecyclerView others = dialog.findViewById(R.id.playback_overlay_list_unsubscribed);
        assertTrue("its airings are listed too", others.getAdapter().getItemCount() > 0);
        // The airings list also matches the model's unsubscribed items one for one.
        assertEquals(dialog.getOptionsModel().getUnsubscribedItems().size(), others.getAdapter().getItemCount());

        // the episode on demand, chosen, plays through the playback checks
        OverlayItemBinder.ViewHolder row = (OverlayItemBinder.ViewHolder) subscribed.findViewHolderForAdapterPosition(vod);
        ContentData chosen = dialog.getOptionsModel().getSubscribedItems().get(vod);
        // The row shown at that position carries the chosen item's name, so the click below picks
        // the right source.
        assertEquals(chosen.name, row.row.title.getText().toString());
        row.row.contentLayout.performClick();
        waitFor(() -> Watching.engine() != null && Watching.engine().url != null
                && Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/vod/media-v-s-lighthouse-1-1/"), "the option to play");
    }
}
