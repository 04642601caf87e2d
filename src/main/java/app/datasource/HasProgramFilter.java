/*
 * Lets a search hit through only when both its result and that result's program are present.
 */
package app.datasource;

import com.symerex.client.rest.data.SearchHitDetails;

import rx.functions.Func1;

/**
 * Filters hits without program data.
 */
public final class HasProgramFilter implements Func1<SearchHitDetails, Boolean> {

    public static final HasProgramFilter INSTANCE = new HasProgramFilter();
    
    @Override
    public Boolean call(SearchHitDetails hit) {
        // Checking result first avoids a NullPointerException on hits with no result.
        return hit.result != null && hit.result.program != null;
    }

}
