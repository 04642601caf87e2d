/*
 * Converts a search hit's program into content data through the content factory.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SearchHitDetails;

import app.ContentDataSourceFactory;

import rx.functions.Func1;

/**
 * Converts the program of a search hit to content data.
 */
public final class SearchHitProgramMapper implements Func1<SearchHitDetails, ContentData> {

    public static final SearchHitProgramMapper INSTANCE = new SearchHitProgramMapper();
    
    @Override
    public ContentData call(SearchHitDetails hit) {
        // Assumes the hit has a result and a program; in the catch-up fetch, HasProgramFilter runs
        // first, so hits lacking them never reach here.
        return ContentDataSourceFactory.programToContent(hit.result.program);
    }

}
