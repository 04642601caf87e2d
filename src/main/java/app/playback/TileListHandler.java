/*
 * Receives the converted marketing tile list and starts a timer that rotates the tiles on the
 * drawee. The timer subscription is stored on the shared loader.
 */
package app.playback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TileListHandler implements Action1 {
    public final MarketingTileLoader owner;
    public final SimpleDraweeView view;

    public TileListHandler(MarketingTileLoader o, SimpleDraweeView v) {
        owner = o;
        view = v;
    }

    /**
     * rotate and show the loaded marketing tiles at the polling interval
     */
    @Override
    public void call(Object event) {
        MarketingTileLoader loader = owner;
        SimpleDraweeView drawee = view;
        List tiles = (List) event;
        // A null or empty list is only logged at debug level. It returns before the unsubscribe
        // below, so any rotation already running keeps going.
        if (CollectionUtils.isEmpty(tiles)) {
            EventTracker.getInstance().log(MarketingTileLoader.TAG, LogLevel.DEBUG, "marketing tile data is empty.");
            return;
        }
        if (loader.subscription != null && !loader.subscription.isUnsubscribed())
            loader.subscription.unsubscribe();  //unsubscribing to previous subscription to avoid overlap with new subscription
        // interval emits 0, 1, 2 and so on, starting at once and then every pollingInterval
        // seconds. With an interval of 5, ticks arrive at 0 s, 5 s and 10 s. Each tick is handled
        // on the main thread by TileRotationAction, and errors go to the shared logger.
        loader.subscription = Observable.interval(0L, loader.pollingInterval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TileRotationAction(loader, tiles, drawee),
                        TileRotateErrorLogger.instance);
    }
}
