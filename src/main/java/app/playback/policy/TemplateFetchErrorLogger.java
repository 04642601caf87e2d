/*
 * Logs a failed dynamic template fetch at DEBUG level under PlaybackUrlBuilder's tag, with the
 * stack frames rendered by Arrays.toString; only those frames are logged, not the exception's
 * message or type.
 */
package app.playback.policy;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

import java.util.Arrays;

public final class TemplateFetchErrorLogger implements rx.functions.Action1<Throwable> {
    public static final TemplateFetchErrorLogger INSTANCE = new TemplateFetchErrorLogger();

    @Override
    public final void call(Throwable err) {
        String tag = PlaybackUrlBuilder.TAG;
        EventTracker.getInstance()
                .log(PlaybackUrlBuilder.TAG, EventConstants.LogLevel.DEBUG, TextBuilder.newBuilder("Failed to fetch dynamic media class templates:").append(Arrays.toString(err.getStackTrace()))
                        .toString());
    }
}
