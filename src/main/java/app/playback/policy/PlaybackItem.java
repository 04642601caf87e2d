package app.playback.policy;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants$MEDIA_TYPE;

/**
 * One playback request: the content, the kind of media it plays as, the series or shared item it
 * belongs to, and the episode resolved to follow it.
 */
public class PlaybackItem {
    public final MediaConstants$MEDIA_TYPE mediaType;
    public final ContentData content;
    public ContentData parentContent;
    public ContentData resolvedNextEpisode;

    public PlaybackItem(MediaConstants$MEDIA_TYPE mediaType, ContentData content) {
        this.mediaType = mediaType;
        this.content = content;
    }

    /**
     * The content to play again for this request.
     */
    public ContentData toContentData() {
        return content;
    }

}
