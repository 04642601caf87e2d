/*
 * Pairs a resume kind with an availability flag; both are fixed at construction and read directly
 * as public final fields.
 */
package com.symerex.client.connect.core.media.data;

/**
 * How the last-watched content can be resumed, and whether resuming at the saved position is
 * possible.
 */
public class ResumableContent {
    public enum Type {
        OTHER,
        LIVE,
        CATCHUP,
        STARTOVER,
        BLACKOUT
    }

    public final Type type;
    public final boolean isAvailable;

    public ResumableContent(Type type, boolean isAvailable) {
        this.type = type;
        this.isAvailable = isAvailable;
    }
}
