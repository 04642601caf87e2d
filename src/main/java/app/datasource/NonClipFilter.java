package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

/**
 * Filters out clips.
 */
public final class NonClipFilter implements Func1<ContentData, Boolean> {
    
    public static final NonClipFilter INSTANCE = new NonClipFilter();

    @Override
    public Boolean call(ContentData content) {
        // The comparison ignores case, and a null type counts as a non-clip.
        return !"clip".equalsIgnoreCase(content.type);
    }

}
