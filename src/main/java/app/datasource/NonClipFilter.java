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
        // A clip is a program whose type is "clip" in any case; items without program data count
        // as non-clips.
        return !content.isClip();
    }

}
