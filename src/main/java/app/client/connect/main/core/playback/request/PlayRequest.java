/*
 * Content is fixed when the request is made. The startOver, resume and showInfo flags start as
 * false, false and true, and the caller changes them before use.
 */
package app.client.connect.main.core.playback.request;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A request to play content: from its start, at its saved position, and whether to show its
 * info while it starts.
 */
public class PlayRequest {
    public final ContentData content;
    public boolean startOver;
    public boolean showInfo = true;
    public boolean resume;

    public PlayRequest(ContentData content) {
        this.content = content;
    }
}
