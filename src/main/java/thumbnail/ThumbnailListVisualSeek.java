/*
 * Adds no state or behavior of its own: its constructor hands every argument unchanged to
 * ThumbnailVisualSeek. Only the subtype itself tells a thumbnail-list source apart from a
 * sprite-sheet one.
 */
package thumbnail;

import android.content.Context;

import com.symerex.visualseek.MobiVisualSeekProvider;

import app.media.model.VisualSeekSession;
import kotlin.Pair;

/**
 * Visual seek model over a thumbnail list: one image per thumbnail instead of sprite sheets.
 */
public class ThumbnailListVisualSeek extends ThumbnailVisualSeek {
    public ThumbnailListVisualSeek(Context context, VisualSeekSession session, Pair source, String thumbnailFileTemplate,
                                   MobiVisualSeekProvider.Listener listener, int startTime, int duration,
                                   MobiVisualSeekProvider.VS_MEDIA_TYPE mediaType, int timeshiftDuration) {
        // The arguments go through in the parent's order, so the pair's first item becomes the
        // media id and its second the media class, both cast to String there.
        super(context, session, source, thumbnailFileTemplate, listener, startTime, duration, mediaType,
                timeshiftDuration);
    }
}
