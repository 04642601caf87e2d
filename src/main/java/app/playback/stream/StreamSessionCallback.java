/*
 * The player side of a stream session: it gives the current position, reports errors and receives
 * the acquired session.
 */
package app.playback.stream;

import kotlin.jvm.functions.Function0;

/**
 * What a stream session manager needs from the player it manages.
 */
public interface StreamSessionCallback {
    /**
     * Gives the current playback position in seconds.
     */
    Function0<Long> getPositionProvider();

    /**
     * The position is given in milliseconds, while getPositionProvider gives seconds.
     */
    void onStreamSessionError(long positionMs, String stopReason, String message);

    void onSessionsAcquired(String session);
}
