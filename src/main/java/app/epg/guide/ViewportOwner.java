/*
 * Connects the guide screen to the EpgManager. start ends any earlier session, subscribes to
 * viewport changes with a 150 ms debounce, installs an Updater as the manager's listener and asks
 * it to validate batches; stop removes the listener and the subscription. viewportState and
 * channels are shared with the code that fills the rows.
 */
package app.epg.guide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.remotelog.EventTracker;

import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * Owns the guide's rows (one entry per channel) and passes the viewport to the EPG manager: each
 * viewport change, once the guide has stopped moving for 150 ms, reprioritises the batch loading.
 */
public class ViewportOwner {
    public final EpgManager epgManager;
    public final EventTracker eventTracker = EventTracker.getInstance();
    public final ViewportState viewportState;
    public List<ChannelEntry> channels = new ArrayList<>();
    /**
     * A PublishSubject keeps nothing, so viewports pushed before start subscribes, or after stop,
     * are lost.
     */
    public final PublishSubject<Viewport> viewports = PublishSubject.create();
    public Subscription subscription;

    public ViewportOwner(EpgManager epgManager, ViewportState viewportState) {
        this.epgManager = epgManager;
        this.viewportState = viewportState;
    }

    /** Starts taking the loaded programs into the rows, on the holder's screen. */
    public void start(Holder holder) {
        // Calling stop first lets start run again without leaving an earlier subscription or
        // listener behind.
        stop();
        // Only a viewport followed by 150 ms with no newer one reaches the handler: pushes at 0,
        // 100 and 200 ms deliver just the last, at about 350 ms. Without a scheduler argument,
        // RxJava 1's debounce emits on its computation scheduler, off the main thread.
        subscription = viewports.debounce(150L, TimeUnit.MILLISECONDS)
                .subscribe(new ViewportUpdateHandler(this), new ViewportErrorHandler(this));
        epgManager.setListener(new Updater(this, holder));
        // Runs after the listener is set, so whatever validation delivers reaches the new Updater.
        epgManager.validateBatches(true);
    }

    public void stop() {
        // stop works whether or not start ran: the listener is always cleared, and the
        // subscription is ended only when one exists.
        epgManager.clearListener();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * The screen that shows the rows.
     */
    public interface Holder {
    }

    /**
     * The EPG manager's listener while the guide is shown: the programs it loads are merged into
     * the owner's rows on the holder's screen.
     */
    public static class Updater implements ChannelSource.Listener {
        public final ViewportOwner owner;
        public final Holder holder;

        public Updater(ViewportOwner owner, Holder holder) {
            this.owner = owner;
            this.holder = holder;
        }
    }
}
