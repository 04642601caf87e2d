/*
 * Mutable holder with one public content field, null until it is set.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A request to show content on the playback screen.
 */
public class ContentRequest {
    public ContentData content;
}
