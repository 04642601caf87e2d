/*
 * All paging state lives in the source's CatchupDataSource fields, offset and hasMore, which
 * reset, load and loadAll share. The calls go in order: reset, then load, then loadAll, then load
 * again for as long as loadAll returns TRUE.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;

import app.datasource.CatchupDataSource;
import app.datasource.CatchupParams;
import app.datasource.ProgramQuery;

import rx.Observable;

/**
 * The catch-up programs of one chunk of channels, read page by page from a catch-up data source.
 */
public class ChannelRepository {
    public final Source source = new Source();

    /**
     * Pages through the catch-up source: load() reads the page at the current offset; loadAll()
     * moves to the next page and tells whether there is one.
     */
    public static class Source {
        /** Page length of the catch-up source's requests. */
        static final int PAGE_LENGTH = 100;
        public final CatchupDataSource catchup = new CatchupDataSource();

        /** Back to the first page; there is no next page until a page has been read. */
        public void reset() {
            catchup.offset = 0;
            // With hasMore false, a loadAll right after reset returns FALSE and the offset stays
            // at 0.
            catchup.hasMore = false;
        }

        public Observable<ContentData> load(ProgramQuery query) {
            // Only channel ids, start time and duration go into the params; the offset is not
            // passed here.
            return catchup.load(new CatchupParams(query.channelIds, query.startTime, query.duration));
        }

        public Boolean loadAll() {
            if (!catchup.hasMore) {
                return Boolean.FALSE;
            }
            // Over three pages the offset goes 0, 100, 200; it has no upper bound of its own.
            catchup.offset += PAGE_LENGTH;
            return Boolean.TRUE;
        }
    }
}
