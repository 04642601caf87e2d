/*
 * Lists why buffering began; the constants carry no values or behavior.
 */
package com.symerex.client.mediaengine;

/**
 * Why the engine started buffering: before the first frame, after a seek, or because the buffer
 * ran dry while playing.
 */
public enum PlayerBufferingCause {
    INITIAL,
    SEEK,
    UNDERRUN
}
