/*
 * Tests that a voice-assistant event reaches playback. The app's event channel comes from the
 * dependency component, and an event is sent to it for the active profile's account. An event
 * whose deep link names a channel makes the main screen play that channel. The test waits for the
 * engine's URL to point at that channel.
 */
package app.playback.resume;

import static com.infinitylink.tv.platform.StandInApp.waitFor;

import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.alexa.AlexaEventChannel;
import app.di.providers.AppComponentImpl;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;

/**
 * A voice command sent to the signed-in account reaches the main screen's playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class VoiceCommandManagerTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aVoiceDeepLinkToAChannelPlaysIt() {
        Watching.startWatching();

        // the Alexa client library hands the skill's event to the channel of the account; an event
        // without a deep link is passed over
        AlexaEventChannel channel = ((AppComponentImpl.ServiceComponentImpl) AppManager.dependencyProvider).getAppComponent()
                .getAlexaEventChannelProvider().get();
        // The event is addressed to the account of the active profile, which is the account the
        // app is signed in to.
        String accountId = ProfileManager.getInstance().getActiveProfile().accountId;
        // The event name comes from the app's resources, so the test uses the same name the app
        // listens for.
        String event = RuntimeEnvironment.getApplication().getString(R.string.alexa_event);
        // The empty payload is sent first, so the test also shows it does not stop the next event
        // from being handled.
        channel.dispatch(accountId, event, "{}");
        channel.dispatch(accountId, event, "{\"deeplinkv1\":\"com.infinitylink.tv.platform:/play/ch-102\"}");

        // The first channel is already playing, so only a URL under the second channel's path
        // shows that the deep link was followed.
        waitFor(() -> Watching.engine() != null && Watching.engine().url != null
                && Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/tv/ch-102/"), "the channel asked for to play");
    }
}
