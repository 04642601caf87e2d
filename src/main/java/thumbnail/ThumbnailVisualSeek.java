/*
 * Stores the settings of one visual-seek source and passes the media id and start time to the
 * MobiVisualSeek base. The time unit changes at that point. The base gets the start in
 * milliseconds, while the fields here keep the start and duration in seconds as given. Every field
 * is final and public, so the model cannot change after construction.
 */
package thumbnail;

import android.content.Context;

import com.symerex.visualseek.MobiVisualSeek;
import com.symerex.visualseek.MobiVisualSeekProvider;

import app.media.model.VisualSeekSession;
import kotlin.Pair;

/**
 * Visual seek model over thumbnail sprite sheets: the thumbnails of one source (media id, media
 * class), named by the thumbnail file template, for the span from the start time (seconds) over
 * the duration (seconds). A timeshift duration of -1 means the source is not timeshifted.
 */
public class ThumbnailVisualSeek extends MobiVisualSeek {
    public final Context context;
    public final VisualSeekSession session;
    public final String mediaClass;
    public final String thumbnailFileTemplate;
    public final MobiVisualSeekProvider.Listener listener;
    public final int startTime;
    public final int duration;
    public final MobiVisualSeekProvider.VS_MEDIA_TYPE mediaType;
    public final int timeshiftDuration;

    public ThumbnailVisualSeek(Context context, VisualSeekSession session, Pair source, String thumbnailFileTemplate,
                               MobiVisualSeekProvider.Listener listener, int startTime, int duration,
                               MobiVisualSeekProvider.VS_MEDIA_TYPE mediaType, int timeshiftDuration) {
        // Only the id and start time go to the base. The 1000L makes the multiplication long, so a
        // large start in seconds cannot overflow int: for example, 90 becomes 90000L.
        super((String) source.getFirst(), startTime * 1000L);
        // The application context is kept instead of the given one, so this long-lived model holds
        // no reference to an activity.
        this.context = context.getApplicationContext();
        this.session = session;
        // The pair's second item must be a String; any other value throws ClassCastException here.
        this.mediaClass = (String) source.getSecond();
        this.thumbnailFileTemplate = thumbnailFileTemplate;
        this.listener = listener;
        // Kept in seconds, unlike the millisecond start passed to the base.
        this.startTime = startTime;
        this.duration = duration;
        this.mediaType = mediaType;
        this.timeshiftDuration = timeshiftDuration;
    }
}
