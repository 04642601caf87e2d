/*
 * Base for row lists that grow: getCount reports the rows loaded, and loadMore fetches the next
 * chunk.
 */
package app.epg.helpers;

import rx.Completable;

/**
 * Rows that load in chunks: the rows loaded so far and the load of the next chunk.
 */
public abstract class AbstractRowAdapter {
    public abstract int getCount();

    public abstract Completable loadMore();
}
