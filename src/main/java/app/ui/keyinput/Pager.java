/*
 * Subclasses supply load(), the Completable for the next page, and isBeyondWindow(), the test that
 * triggers it. loadPage is called with the selected index and starts at most one load, tracked in
 * loading until reset() cancels it.
 */
package app.ui.keyinput;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.client.connect.main.tv.cards.items.LoadingItem;
import app.remotelog.EventTracker;

import rx.Completable;
import rx.Subscription;

/**
 * Pages a row adapter: selecting a position beyond the loaded window loads the next page. One page
 * loads at a time; reset() cancels it. position is the placeholder item shown at the end of the row
 * while a page loads.
 */
public abstract class Pager {
    public final ArrayObjectAdapter adapter;
    public final Object position = new LoadingItem();
    public Subscription loading;

    public Pager(ArrayObjectAdapter adapter) {
        this.adapter = adapter;
    }

    public int getCount() {
        return adapter.size();
    }

    /** Cancels the page load in flight, if any. */
    public void reset() {
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
    }

    /** Loads the next page when none is loading and the selected position is beyond the window. */
    public void loadPage(int selected) {
        // A new load starts only when the previous subscription is gone or reports unsubscribed,
        // so repeated selections during a load start nothing.
        if ((loading == null || loading.isUnsubscribed()) && isBeyondWindow(selected)) {
            // Errors are only logged and not passed on; the subscription stays in loading until
            // reset() clears it.
            loading = load().subscribe(() -> { }, error -> EventTracker.getInstance().log("Pager",
                    EventConstants.LogLevel.ERROR, "page load failed: {}", error));
        }
    }

    public abstract Completable load();

    public abstract boolean isBeyondWindow(Integer position);
}
