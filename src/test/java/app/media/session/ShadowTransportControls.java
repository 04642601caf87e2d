/*
 * Routes each transport command of a framework MediaController to the app's session, as the
 * system's media session service would. Each overridden command calls dispatch with the name of
 * the session's hidden dispatch method and its typed arguments. Dispatch finds the controller
 * behind these controls and picks the first session in the app's MediaSessionManager with an equal
 * token. It then calls the named method on that session, prefixed with a caller identity.
 */
package app.media.session;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/**
 * The system's media session service, which Robolectric lacks: a media controller's transport
 * controls reach the app's session of the controller's token, as its callback receives them.
 */
@Implements(MediaController.TransportControls.class)
public class ShadowTransportControls {
    @RealObject
    private MediaController.TransportControls real;

    private void dispatch(String method, ClassParameter<?>... args) {
        // Reads the enclosing MediaController that this inner TransportControls instance belongs
        // to, through its outer-instance field.
        MediaController controller = ReflectionHelpers.getField(real, "this$0");
        // Iterates a copy, so a session added or removed while the command runs cannot upset the
        // loop.
        for (PlaybackSession session : new ArrayList<>(MediaSessionManager.INSTANCE.getSessions())) {
            MediaSession target = (MediaSession) session.mediaSession.getMediaSession();
            // The first session with an equal token gets the command and the return stops the
            // search; when none matches, the command is dropped without error.
            if (target.getSessionToken().equals(controller.getSessionToken())) {
                ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
                // The session's dispatch methods take the caller's RemoteUserInfo first, so one is
                // built for package "android" with this process's pid and uid, then the command's
                // own arguments are copied in after it.
                all[0] = ClassParameter.from(RemoteUserInfo.class,
                        new RemoteUserInfo("android", Process.myPid(), Process.myUid()));
                System.arraycopy(args, 0, all, 1, args.length);
                // Reflection reaches the session's non-public dispatch method, which delivers the
                // command to the session's callback.
                ReflectionHelpers.callInstanceMethod(target, method, all);
                return;
            }
        }
    }

    @Implementation
    protected void play() {
        dispatch("dispatchPlay");
    }

    @Implementation
    protected void pause() {
        dispatch("dispatchPause");
    }

    @Implementation
    protected void stop() {
        dispatch("dispatchStop");
    }

    @Implementation
    protected void seekTo(long pos) {
        dispatch("dispatchSeekTo", ClassParameter.from(long.class, pos));
    }

    @Implementation
    protected void playFromUri(Uri uri, Bundle extras) {
        // ClassParameter carries the declared type, so the reflective lookup still finds the
        // method when uri or extras is null.
        dispatch("dispatchPlayFromUri", ClassParameter.from(Uri.class, uri), ClassParameter.from(Bundle.class, extras));
    }

    @Implementation
    protected void sendCustomAction(String action, Bundle args) {
        dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
    }
}
