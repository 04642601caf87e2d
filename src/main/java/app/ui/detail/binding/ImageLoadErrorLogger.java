/*
 * Error handler for the series fetch in EpisodeDetailBinder: logs the failure with its throwable
 * at debug level under that binder's tag.
 */
package app.ui.detail.binding;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

public final class ImageLoadErrorLogger implements rx.functions.Action1 {
    public static final ImageLoadErrorLogger INSTANCE = new ImageLoadErrorLogger();

    @Override
    public final void call(Object obj) {
        EventTracker.getInstance().log(EpisodeDetailBinder.TAG, EventConstants.LogLevel.DEBUG, TextBuilder.withThrowable("Failed to load series landscape image.", (Throwable) obj));
    }
}
