/*
 * Holds a movie detail panel's content, fixed at construction, and an optional backdrop that can
 * be set later.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The movie shown in a movie detail panel.
 */
public class MovieDetailItem {
    public final ContentData content;
    /** The backdrop image shown behind the panel; null to use the content's own image. */
    public String backdrop;

    public MovieDetailItem(ContentData content) {
        this.content = content;
    }
}
