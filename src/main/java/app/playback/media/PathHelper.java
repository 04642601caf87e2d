/*
 * Turns a media type, an id and a start offset into a relative "/play/..." path string with
 * Android's Uri.Builder. Both public builders share one private step that adds the type and id
 * segments and the optional offset, and the options variant always adds a catchup flag as well.
 */
package app.playback.media;

import android.net.Uri;

import com.symerex.client.connect.core.media.constants.MediaType;

/**
 * Builds the playback paths handed to the media session: "/play/{live|recording|vod}/{id}" and,
 * for programs played from their buffer, "/play/program/{id}". The start offset (seconds) is the
 * "offset" query parameter; a negative offset is left out, meaning the default position.
 */
public final class PathHelper {
    public static final String OFFSET = "offset";
    public static final String CATCHUP = "catchup";

    private PathHelper() {
    }

    public static String buildMediaPath(MediaType mediaType, String id, long offset) {
        // Lower-casing with a fixed locale gives the same segment whatever the device language;
        // e.g. a type whose name lower-cases to "vod", with id "42" and offset 30, gives
        // "/play/vod/42?offset=30".
        return build(mediaType.name().toLowerCase(java.util.Locale.US), id, offset).build().toString();
    }

    /**
     * The path of a program played from its buffer (catch-up or start-over), or of the given media
     * type when one is given.
     */
    public static String buildPathWithOptions(MediaType mediaType, String id, long offset, boolean catchup) {
        String type = mediaType != null ? mediaType.name().toLowerCase(java.util.Locale.US) : "program";
        // The catchup flag is always written; e.g. a null type, id "7", offset -1 and true give
        // "/play/program/7?catchup=true".
        return build(type, id, offset).appendQueryParameter(CATCHUP, Boolean.toString(catchup)).build().toString();
    }

    private static Uri.Builder build(String type, String id, long offset) {
        // appendPath encodes each segment, so an id holding a slash stays a single segment.
        Uri.Builder builder = new Uri.Builder().path("/play").appendPath(type).appendPath(id);
        // Zero is kept as an explicit offset; only values below zero are left out.
        if (offset >= 0) {
            builder.appendQueryParameter(OFFSET, Long.toString(offset));
        }
        return builder;
    }
}
