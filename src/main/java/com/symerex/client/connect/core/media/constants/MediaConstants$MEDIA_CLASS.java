package com.symerex.client.connect.core.media.constants;

/**
 * toString returns the lowercase text, so string use yields "tv", not "TV".
 */
public enum MediaConstants$MEDIA_CLASS {
    TV("tv"),
    VOD("vod"),
    RECORDING("recording");

    private final String text;

    MediaConstants$MEDIA_CLASS(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
