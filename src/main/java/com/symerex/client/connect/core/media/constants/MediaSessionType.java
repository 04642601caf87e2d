/*
 * Lists the media session kinds, each with a string that toString returns, for example PIP as
 * "preview".
 */
package com.symerex.client.connect.core.media.constants;

/**
 * Encapsulates the various possible media session types.
 */
public enum MediaSessionType {

    MAIN("main"),
    PIP("preview"),
    RECENT("recent");

    private final String mSessionType;

    MediaSessionType(String mediaType) {
        mSessionType = mediaType;
    }

    /**
     * Each constant has a distinct string, so this is true for PIP and RECENT and false for MAIN.
     */
    public boolean isPipOrRecent() {
        return mSessionType.equals(PIP.mSessionType) || mSessionType.equals(RECENT.mSessionType);
    }

    @Override
    public String toString() {
        return mSessionType;
    }
}
