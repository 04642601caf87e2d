/*
 * Immutable pairing of a content data source with an optional payload; the one-argument
 * constructor leaves the payload null.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentDataSource;

public class ContentSourceHolder {

    public final ContentDataSource<?> dataSource;
    public final Object payload;

    public ContentSourceHolder(ContentDataSource<?> dataSource) {
        this.dataSource = dataSource;
        this.payload = null;
    }

    public ContentSourceHolder(ContentDataSource<?> dataSource, Object payload) {
        this.dataSource = dataSource;
        this.payload = payload;
    }

}
