/*
 * Keeps one visual seek model and one listener per media session, keyed by session token.
 * Concurrent maps let several threads add, read and remove entries without outside locking, and
 * release removes both entries of a token together.
 */
package com.symerex.visualseek;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the visual seek (thumbnail scrubbing) model of each media session, by session token.
 */
public final class MobiVisualSeekProvider {
    public static final String TAG = "MobiVisualSeekProvider";

    /**
     * The kind of media a visual seek model shows thumbnails of.
     */
    public enum VS_MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING
    }

    private static MobiVisualSeekProvider instance;

    /**
     * Built lazily on the first call and synchronized, so only one instance exists.
     */
    public static synchronized MobiVisualSeekProvider getInstance() {
        if (instance == null) {
            instance = new MobiVisualSeekProvider();
        }
        return instance;
    }

    public final Map<MediaSessionCompat.Token, MobiVisualSeek> visualSeeks = new ConcurrentHashMap<>();
    public final Map<MediaSessionCompat.Token, Listener> listeners = new ConcurrentHashMap<>();
    /**
     * Whether the models are thumbnail lists (one image per thumbnail) rather than sprite sheets.
     */
    public boolean useThumbnailList;

    /**
     * Drops the model of the session and its listener.
     */
    public void release(MediaSessionCompat.Token token) {
        // ConcurrentHashMap throws on null keys, so a null token returns here instead.
        if (token == null) {
            return;
        }
        visualSeeks.remove(token);
        listeners.remove(token);
    }

    /**
     * Told about the model of one session.
     */
    public class Listener {
        /**
         * Listener is an inner, non-static class, so each listener also holds a reference to the
         * provider that created it.
         */
        public final MediaSessionCompat.Token token;

        public Listener(MediaSessionCompat.Token token) {
            this.token = token;
        }
    }
}
