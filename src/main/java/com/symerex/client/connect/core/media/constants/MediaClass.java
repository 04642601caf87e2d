/*
 * Names three media classes, each bound to a fixed text that its constructor stores and toString
 * hands back unchanged.
 */
package com.symerex.client.connect.core.media.constants;

/**
 * toString returns the lowercase text, so string use yields "tv", not "TV".
 */
public enum MediaClass {
    TV("tv"),
    VOD("vod"),
    RECORDING("recording");

    private final String text;

    MediaClass(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
