/*
 * A shared error callback for the tile rotation timer. It logs the failure at warn level under the
 * loader's tag and nothing more.
 */
package app.playback;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class TileRotateErrorLogger implements Action1 {
    public static final TileRotateErrorLogger instance = new TileRotateErrorLogger();

    @Override
    public void call(Object t) {
        EventTracker.getInstance().log(MarketingTileLoader.TAG, LogLevel.WARN, "rotateTiles image load failed: {}", t);
    }
}
