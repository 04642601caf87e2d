/*
 * Only a static factory: create wraps its arguments unchanged in an immutable PlaybackError and
 * returns it typed as the PlaybackEvent interface, so a listener has to check for PlaybackError to
 * read the position, cause and ended flag.
 */
package app.playback;

import app.playback.internal.PlaybackEvent;

/**
 * Builds the error events players hand to their listeners.
 */
public final class PlaybackErrorFactory {
    private PlaybackErrorFactory() {
    }

    /**
     * An error at the given position (milliseconds), with its cause if known, and whether the
     * media had already ended.
     */
    public static PlaybackEvent create(long positionMs, Throwable cause, boolean ended) {
        return new PlaybackError(positionMs, cause, ended);
    }

    public static final class PlaybackError implements PlaybackEvent {
        public final long positionMs;
        public final Throwable cause;
        public final boolean ended;

        /**
         * All fields are final and set once here; cause may be null.
         */
        public PlaybackError(long positionMs, Throwable cause, boolean ended) {
            this.positionMs = positionMs;
            this.cause = cause;
            this.ended = ended;
        }
    }
}
