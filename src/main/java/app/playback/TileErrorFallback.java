/*
 * An error-resume function for the marketing tile stream. It logs which tile id failed, schedules
 * the default image, and returns an empty observable so the stream completes instead of erroring.
 */
package app.playback;

import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.remotelog.EventTracker;

import rx.Observable;
import rx.functions.Func1;

public final class TileErrorFallback implements Func1 {
    public final String tileId;
    public final SimpleDraweeView view;

    public TileErrorFallback(String id, SimpleDraweeView v) {
        tileId = id;
        view = v;
    }

    @Override
    public Object call(Object error) {
        EventTracker.getInstance().log(MarketingTileLoader.TAG, LogLevel.ERROR, "Fail to load Marketing tile details for "
                + tileId + " Fallback to default marketing image.");
        // Posting through a main-looper Handler keeps the view update on the UI thread, whichever
        // thread delivers the error.
        new Handler(Looper.getMainLooper())
                .post(new DefaultImageSetter(view));
        return Observable.empty();
    }
}
