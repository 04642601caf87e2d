/*
 * Immutable value that bundles the three inputs of a playback URI request so they travel together;
 * every field is set once, in the constructor.
 */
package app.playback.policy.internal;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What to build a playback URI for: the content, where to start (seconds), and whether a live
 * program should be played from its buffer instead of the live channel.
 */
public class ImageRequestHolder {
    public final ContentData contentData;
    public final long startPosition;
    public final boolean isBuffering;

    public ImageRequestHolder(ContentData contentData, long startPosition, boolean isBuffering) {
        this.contentData = contentData;
        this.startPosition = startPosition;
        this.isBuffering = isBuffering;
    }
}
