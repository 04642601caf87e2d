package app.media.session;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The metadata a media session publishes, as the system's media session service receives it
 * (Robolectric has no such service to hand it on to controllers).
 */
@Implements(MediaSession.class)
public class ShadowSystemMediaSession extends ShadowMediaSession {
    private static final Map<MediaSession, MediaMetadata> published = new WeakHashMap<>();

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        published.put(session, metadata);
    }

    /** The metadata the app's session last published, or null. */
    public static MediaMetadataCompat metadataOf(PlaybackSession session) {
        MediaMetadata metadata = published.get((MediaSession) session.mediaSession.getMediaSession());
        return metadata == null ? null : MediaMetadataCompat.fromMediaMetadata(metadata);
    }
}
