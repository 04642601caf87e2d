/*
 * Lists the playback session states; new states must be appended so the existing ordinals keep
 * their numbers.
 */
package com.symerex.client.connect.core.media.session;

/**
 * The state of a playback session. The order is relied on: sessions switch on the ordinal
 * (STOPPED 0, AUTHORIZING_PLAYBACK 1, STARTING_PLAYBACK 2, RESTARTING_PLAYBACK 3, PLAYING 4).
 */
public enum State {
    STOPPED,
    AUTHORIZING_PLAYBACK,
    STARTING_PLAYBACK,
    RESTARTING_PLAYBACK,
    PLAYING
}
