/*
 * Pages one channel's catch-up programs backwards in twelve-hour steps through NextPageCall, until
 * the requested start time lies more than seven days before the pager's now.
 */
package app.catchup;

import android.content.Context;
import android.os.Build;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.ui.keyinput.Pager;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

public final class EpgPager extends Pager {
    public final ProgramRowAdapter.RowLoadListener listener;
    public final Context context;
    public final String channelId;
    public long lastRefreshTime;
    public long now;
    public final ChannelRepository repository;

    public EpgPager(Context context, String channelId, ArrayObjectAdapter adapter, ChannelRepository repository, long now, ProgramRowAdapter.RowLoadListener rowLoadListener) {
        super(adapter);
        this.context = context;
        this.channelId = channelId;
        this.repository = repository;
        this.now = now;
        this.listener = rowLoadListener;
    }

    @Override
    public Completable load() {
        // 604800 seconds is seven days. lastRefreshTime 0 means no page has loaded yet.
        // NextPageCall sets it to now - 43200 and each loaded page moves it back another 43200.
        // After 14 pages it reaches now - 15 * 43200, which is older than now - 604800, and paging
        // stops.
        if ((this.lastRefreshTime == 0 || this.lastRefreshTime >= this.now - 604800) ? false : true) {
            // On the stop path below API 26, ScheduleAction removes the pager's position object
            // from the adapter on the main thread.
            if (Build.VERSION.SDK_INT < 26) {
                ScheduleAction action = new ScheduleAction(this);
                Completable complete = Completable.complete();
                return Completable.fromAction(action).subscribeOn(AndroidSchedulers.mainThread());
            }
            return Completable.complete();
        }
        NextPageCall call = new NextPageCall(this);
        Completable complete = Completable.complete();
        return Completable.defer(call);
    }

    @Override
    public boolean isBeyondWindow(Integer position) {
        // The last twelve slots count as beyond the window. With 20 items, positions 8 to 19 and
        // any negative position qualify; with fewer than 12 items, every position does.
        return position.intValue() < 0 || position.intValue() >= getCount() + -12;
    }
}
