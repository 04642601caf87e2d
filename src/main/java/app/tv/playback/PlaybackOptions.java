/*
 * Carries the content to play plus three start flags, which all begin false and are set by the
 * caller.
 */
package app.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What to play and how to start it: from the beginning, paused, or with the saved position reset.
 */
public class PlaybackOptions {
    public final ContentData contentData;
    public boolean fromStart;
    public boolean paused;
    public boolean resetPosition;

    public PlaybackOptions(ContentData contentData) {
        this.contentData = contentData;
    }
}
