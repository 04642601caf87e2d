/*
 * Lazily created singleton that tracks the main playback session it started and the media
 * controller attached to it. startSession builds a PlaybackSession, registers it in the shared
 * app.media.session registry and notifies that registry's listeners, which include this object's
 * own listener added in the constructor. When the registry reports that same session removed, the
 * listener clears both session and controller, so getPlaybackSession and getMediaSessionToken then
 * return null.
 */
package app.playback.policy;

import android.app.Activity;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import app.media.session.PlaybackSession;
import app.media.session.Playable;
import app.media.session.SessionHandleImpl;
import app.playback.policy.PlaybackItem;

public final class MediaSessionManager {

    public static MediaSessionManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    public UserExperienceModel userExperience;

    public void setUserExperience(UserExperienceModel userExperience) {
        this.userExperience = userExperience;
    }

    public MediaControllerCompat mediaController;

    public app.media.session.MediaSessionManager.SessionListener sessionListener = new app.media.session.MediaSessionManager.SessionListener() {
        @Override
        public void onSessionAdded(PlaybackSession session) {
        }

        @Override
        public void onSessionRemoved(PlaybackSession mediaSession) {
            // Identity comparison: only the session this manager started clears its state, and
            // removal of any other session is ignored.
            if (mediaSession == MediaSessionManager.this.session) {
                session = null;
                mediaController = null;
            }
        }
    };

    public MediaSessionManager() {
        userExperience = new UserExperienceModel();

        app.media.session.MediaSessionManager.INSTANCE.addListener(sessionListener);
    }

    public PlaybackItem getPlaybackSession() {
        return session != null ? session.request : null;
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return session != null ? session.getSessionToken() : null;
    }

    public PlaybackSession session;

    public app.media.session.MediaSessionManager.SessionHandle startSession(Activity activity, FrameLayout videoView, String uniqueTag, Playable uiActionsCallback) {
        PlaybackSession session = new PlaybackSession(activity, videoView, uniqueTag, MediaSessionType.MAIN, uiActionsCallback);

        // Listeners are notified here right after the add, so this manager's own onSessionAdded
        // also runs, as a no-op.
        app.media.session.MediaSessionManager.INSTANCE.getSessions().add(session);
        for (app.media.session.MediaSessionManager.SessionListener listener : app.media.session.MediaSessionManager.INSTANCE.getListeners()) {
            listener.onSessionAdded(session);
        }

        SessionHandleImpl sessionHandleImpl = new SessionHandleImpl(session);
        // Replaces any session tracked before; the earlier one is not removed from the registry by
        // this call.
        this.session = session;

        try {
            // lets the compiler accept the checked RemoteException handler below
            if (false) {
                throw (RemoteException) null;
            }
            // The controller is bound to the new session's token; a RemoteException would surface
            // as an AssertionError.
            mediaController = new MediaControllerCompat(activity, session.getSessionToken());
        } catch (RemoteException e) {
            throw new AssertionError("Exception while creating MediaController", e);
        }

        return sessionHandleImpl;
    }
}
