/*
 * Action1 for doOnNext-style hooks that records each emitted item in a map the caller owns and
 * passes in, keyed by item id.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Action1;

import java.util.Map;

/**
 * Remembers each loaded item under its id.
 */
public final class ContentMapPutAction implements Action1<ContentData> {

    public final Map<String, ContentData> contentById;

    public ContentMapPutAction(Map<String, ContentData> contentById) {
        this.contentById = contentById;
    }

    @Override
    public void call(ContentData data) {
        // Overwrites any earlier item with the same id, so the last one emitted wins.
        contentById.put(data.id, data);
    }
}
