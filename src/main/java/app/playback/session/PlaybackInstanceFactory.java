/*
 * Gives out playback session ids and keeps the latest timed metadata. requestSession checks the
 * player type and the asset, then makes a random UUID. It stores the UUID as the only session for
 * its media session type and posts it to the callback on the main thread. Both maps are
 * concurrent, so these methods can be called from any thread.
 */
package app.playback.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.SessionStore;
import app.playback.api.PlaybackInfo;

/**
 * Hands out the playback sessions players start their streams under: one session per media
 * session type, replaced by each new request. It also keeps the last timed (ID3) metadata each
 * owner sent.
 */
public class PlaybackInstanceFactory {
    /**
     * Told on the main thread once a session is acquired.
     */
    public interface Callback {
        /**
         * Runs on the main looper through mainHandler, after requestSession has returned.
         */
        void onSessionAcquired(String sessionId);
    }

    /**
     * One entry per media session type; a new request replaces that type's old id.
     */
    public final Map<MediaSessionType, String> sessions = new ConcurrentHashMap<>();
    /**
     * The last ID3 payload received for each owner; a newer payload for the same owner replaces
     * the older one.
     */
    public final Map<String, byte[]> id3Metadata = new ConcurrentHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Acquires a new session for the asset and calls back with its id.
     *
     * @throws MediaException when the player type cannot play the asset
     */
    public void requestSession(MediaSessionType sessionType, PlayerType playerType, PlaybackInfo params,
                               String assetId, SessionStore sessionStore, Context context,
                               final Callback callback) throws MediaException {
        // Only HLS_EXO is accepted; every other player type throws before any state changes.
        if (playerType != PlayerType.HLS_EXO) {
            throw new MediaException(0L, "unsupported player type " + playerType);
        }
        // A null or empty asset throws here, so no session is stored and no callback runs.
        if (assetId == null || assetId.isEmpty()) {
            throw new MediaException(0L, "no asset to play");
        }
        final String sessionId = UUID.randomUUID().toString();
        // The id is stored before the callback is posted, so sessions already holds it when the
        // callback runs.
        sessions.put(sessionType, sessionId);
        // Posting means the callback runs later even when this is called on the main thread.
        mainHandler.post(() -> callback.onSessionAcquired(sessionId));
    }

    public void onId3Metadata(String owner, byte[] data) {
        // The check is needed because ConcurrentHashMap throws NullPointerException on a null key
        // or value; such calls are dropped silently.
        if (owner != null && data != null) {
            id3Metadata.put(owner, data);
        }
    }
}
