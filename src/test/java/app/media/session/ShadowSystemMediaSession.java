/*
 * Keeps the metadata each media session last set and passes it on to the app's main controller.
 * Robolectric has no media session service to do this, so a session's setMetadata records the
 * value in a static map keyed by the session. When the app's main controller belongs to that
 * session, the value also goes to that controller's metadata callback. Tests read the recorded
 * value back through metadataOf.
 */
package app.media.session;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The metadata a media session publishes, as the system's media session service receives it and
 * hands it on to the app's main controller (Robolectric has no such service).
 */
@Implements(MediaSession.class)
public class ShadowSystemMediaSession extends ShadowMediaSession {
    /**
     * Static, so every shadowed session writes to one shared table; weak keys let a collected
     * session's entry drop out without explicit cleanup.
     */
    private static final Map<MediaSession, MediaMetadata> published = new WeakHashMap<>();

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        // Recorded before any forwarding, so metadataOf sees the value even when no controller
        // matches this session.
        published.put(session, metadata);
        // handed on to the app's controller of the session, as the service does
        MediaControllerCompat main = app.playback.policy.MediaSessionManager.instance == null ? null
                : app.playback.policy.MediaSessionManager.instance.mediaController;
        // Only the controller whose framework token equals this session's token is told; any other
        // session's metadata stays in the map alone.
        if (main != null && main.getSessionToken().getToken().equals(session.getSessionToken())) {
            ((ShadowMediaController) Shadow.extract(main.getMediaController())).executeOnMetadataChanged(metadata);
        }
    }

    /** The metadata the app's session last published, or null. */
    public static MediaMetadataCompat metadataOf(PlaybackSession session) {
        MediaMetadata metadata = published.get((MediaSession) session.mediaSession.getMediaSession());
        // Null when this session has never set metadata or its entry has already gone from the
        // weak map.
        return metadata == null ? null : MediaMetadataCompat.fromMediaMetadata(metadata);
    }
}
