/*
 * Keeps the list's paging state. Construction fixes the current block start, the first window
 * start and the next two midnights, and LoadContext carries the open search and the open block
 * between calls. load() builds a pipeline whose stages all receive the same context: the first
 * picks the request to read when subscribed, its output is gathered into one list, and the later
 * stages turn that into blocks and label them. ChannelSource supplies the channels, and AlertState
 * holds the filter settings.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.datasource.SearchResultDataSource;
import app.epg.guide.Channel;
import app.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * The guide's list mode: the programs of the channels, from the current half hour on, in blocks of
 * 30 minutes ("On now", "8 PM", "8:30 PM tomorrow", ...). Each load() reads the next page of the
 * current 4-hour search, or starts the next 4 hours.
 */
public class ProgramLoader {
    public static final String TAG = "ProgramLoader";

    /** Start of the current 30-minute block. */
    public final long nowSeconds;
    /** Start of the next 4-hour search. */
    public long nextStart;
    public final Date endOfToday;
    public final Date endOfTomorrow;
    public final ChannelSource channelSource;
    public final AlertState alertState = new AlertState();
    /**
     * Built with this loader, so every stage reaches the loader through context.host.
     */
    public final LoadContext context = new LoadContext(this);

    public ProgramLoader(ChannelSource channelSource) {
        this.channelSource = channelSource;
        this.nowSeconds = TimeUtils.toBlockStart(TimeUtils.nowSeconds());
        // The first window begins at the current block.
        this.nextStart = nowSeconds;
        // The time is set to midnight of today, then moved forward a day. At 21:40, endOfToday is
        // the coming midnight and endOfTomorrow is one calendar day later.
        Calendar calendar = TimeUtils.toCalendar(TimeUtils.getNowMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar.add adjusts the larger fields, so month and year ends roll over correctly.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        endOfToday = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        endOfTomorrow = calendar.getTime();
    }

    /** The blocks completed by the next page, labelled, with their programs by channel number. */
    public Observable<ProgramBlock> load() {
        // defer runs the callable anew at every subscription, so each load reads the context as it
        // is then. toList holds everything back until that source completes.
        return Observable.defer(new LoadNextRequestCallable(context)).toList()
                .flatMap(new ListToObservableFunc(context))
                .flatMap(new GroupBlocksFunc(context))
                .map(new TimeLabelFunc(context));
    }

    /**
     * The channels of the list, and the receiver of the news that a page arrived.
     */
    public interface ChannelSource {
        List<Channel> getChannels();

        void onDataLoaded();
    }

    /**
     * The user's filters of the list.
     */
    public static class AlertState {
        /**
         * Each loader starts with a fresh LiveFilter.
         */
        public LiveFilter filter = new LiveFilter();
        public boolean offersEnabled;
    }

    /**
     * The state of the loads: the search in progress and the block still open.
     */
    public static class LoadContext {
        public final ProgramLoader host;
        /**
         * Null at construction.
         */
        public ProgramRequest request;
        /**
         * Null at construction.
         */
        public ProgramBlock block;

        public LoadContext(ProgramLoader host) {
            this.host = host;
        }
    }

    /**
     * One 4-hour search from windowStart, read page by page.
     */
    public class ProgramRequest {
        public final long windowStart;
        public final SearchRequest searchRequest;
        /**
         * Each request gets its own data source, so paging begins fresh with each new window.
         */
        public final SearchResultDataSource source = new SearchResultDataSource();

        public ProgramRequest(long windowStart, SearchRequest searchRequest) {
            this.windowStart = windowStart;
            this.searchRequest = searchRequest;
        }

        /** The search has pages left; true before the first page. */
        public boolean hasMore() {
            return source.hasMore;
        }
    }
}
