/*
 * Tests a channel card on the home screen. The home screen is opened and scrolled to the Channels
 * row, and one channel's card is focused. The card then loads the program on air, and its text is
 * compared with the time range of the EPG's current program for that channel. The card's tag is
 * also checked against that program.
 */
package app.player.cards;

import static com.infinitylink.tv.platform.StandInApp.findText;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.text.format.DateFormat;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import app.home.HomeFragment;
import app.home.HomeFragmentTest;
import app.util.TimeUtils;

/** Channel cards in the home screen's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class ChannelCardTest {
    @After
    public void endSession() {
        // No media session is started here, so only the AppManager is shut down.
        AppManager.shutdown();
    }

    @Test
    public void aFocusedChannelCardShowsTheProgramOnAir() {
        MainActivity activity = StandInApp.startSignedIn().get();
        HomeFragment home = HomeFragmentTest.openHome(activity);
        ((RecyclerView) home.requireView()).scrollToPosition(HomeFragmentTest.rowNames(home).indexOf("Channels"));
        StandInApp.idle();
        // In the row's layout the title is the first child and the card list is the second.
        RecyclerView channels = (RecyclerView) ((ViewGroup) findText(home.requireView(), "Channels").getParent()).getChildAt(1);
        // The card is found as the parent of the text view showing the channel's name.
        DraweeCardView card = (DraweeCardView) findText(channels, "Northwind One").getParent();

        card.requestFocus();
        // The program text is filled in only after focus and asynchronously, so the test waits for
        // it to be non-empty.
        waitFor(() -> card.getContentText().length() > 0, "the program on air");
        ProgramData onAir = AppManager.instance.getEpgManager().getProgramsAt("ch-101", TimeUtils.now()).toBlocking().value();
        java.text.DateFormat time = DateFormat.getTimeFormat(activity);
        // EPG times are in seconds and are multiplied by 1000 for Date. They are formatted with
        // the device's time format, just as the card does, so the text reads "LIVE <start> -
        // <end>".
        assertEquals("LIVE " + time.format(new Date(onAir.start_time * 1000L)) + " - " + time.format(new Date(onAir.end_time * 1000L)),
                card.getContentText().toString());
        // The tag must be the program on air, not the channel, so a click on the card acts on that
        // program.
        assertEquals(onAir.id, ((ContentData) card.getTag()).id);
    }
}
