/*
 * Builds a deep link string for a content item. It picks a playback or details path by content
 * type, then makes the app's package name the URI scheme. Channels and airing programs both link
 * to the channel's live path, while catch-up programs, videos and recordings link by their own
 * ids.
 */
package app.client.connect.core.navigation;

import android.net.Uri;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaType;

/**
 * Deep links into the app, under the app's package name as the scheme. What can be played links
 * to its playback path ("/play/live/{channel id}", "/play/program/{id}?catchup=true",
 * "/play/vod/{id}", "/play/recording/{id}"); anything else to its details,
 * "/details/{ref type}/{id}".
 */
public final class PathHelper {
    private PathHelper() {
    }

    /** The deep link of the content; null when it has no id. */
    public static String deeplinkUrl(ContentData content) {
        if (content.id == null) {
            return null;
        }
        String path;
        if (content.type == ContentData.Type.CHANNEL) {
            path = app.playback.media.PathHelper.buildMediaPath(MediaType.LIVE, content.id, -1L);
        } else if (content.type == ContentData.Type.PROGRAM && content.isAiring() && content.getChannelId() != null) {
            path = app.playback.media.PathHelper.buildMediaPath(MediaType.LIVE, content.getChannelId(), -1L);
        } else if (content.type == ContentData.Type.PROGRAM && content.isCatchUp()) {
            path = app.playback.media.PathHelper.buildPathWithOptions(null, content.id, -1L, true);
        } else if (content.type == ContentData.Type.VOD) {
            path = app.playback.media.PathHelper.buildMediaPath(MediaType.VOD, content.id, -1L);
        } else if (content.isRecording()) {
            path = app.playback.media.PathHelper.buildMediaPath(MediaType.RECORDING, content.id, -1L);
        } else {
            // Without a ref type the segment is "content"; for example, id 42 with no ref type
            // gives /details/content/42.
            path = new Uri.Builder().path("/details").appendPath(content.refType != null ? content.refType : "content")
                    .appendPath(content.id).build().toString();
        }
        // Parsing the path and then setting the scheme works for every branch; for example,
        // /details/content/42 becomes <package name>:/details/content/42.
        return Uri.parse(path).buildUpon().scheme(AppManager.getContext().getPackageName()).build().toString();
    }

    /** The path of the screen that picks the video provider account (VID) to use. */
    public static String getVidSelection() {
        // A fixed path, not a full deep link: no scheme is added here.
        return "/vid/select";
    }
}
