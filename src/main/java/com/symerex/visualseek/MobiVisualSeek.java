/*
 * Base for a visual seek model: it fixes the source URL and start time at construction. getUrl
 * returns the same value as the public url field.
 */
package com.symerex.visualseek;

/**
 * A visual seek model: the thumbnails of one media source, from its start time on.
 */
public abstract class MobiVisualSeek {
    public final String url;
    public final long startTimeMs;

    protected MobiVisualSeek(String url, long startTimeMs) {
        this.url = url;
        this.startTimeMs = startTimeMs;
    }

    /**
     * The source the thumbnails are of.
     */
    public String getUrl() {
        return url;
    }
}
