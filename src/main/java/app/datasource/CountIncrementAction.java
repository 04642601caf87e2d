/*
 * Advances a data source's paging offset by one for every content item it is called with, so the
 * offset counts delivered items.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import rx.functions.Action1;

/**
 * Increments the current index.
 */
public final class CountIncrementAction implements Action1<ContentData> {

    public final ContentDataSource dataSource;
    
    public CountIncrementAction(ContentDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public void call(ContentData discard) {
        // The item is ignored; each call adds exactly one.
        dataSource.offset++;
    }

}
