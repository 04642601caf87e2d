/*
 * Builds image URLs on the environment's base URL, which is read again on every call. It keeps no
 * state, so one instance serves all callers.
 */
package app;

import android.net.Uri;

import com.symerex.client.connect.core.AppManager;

/**
 * Image URLs of the backend, as FrescoImage asks for them:
 * {base URL}images/{id}?type=..&width=..&height=..
 */
public final class ImageService {

    /**
     * The URL of the image of the id and kind ("thumbnail", "logo"); when sized, the image is
     * asked for at the width and height (pixels).
     */
    public Uri getThumbnailURL(String id, int width, int height, boolean sized, String type) {
        // appendPath encodes the id as a single segment, so a "/" inside it is escaped rather than
        // adding a path level.
        Uri.Builder uri = Uri.parse(AppManager.environment.getBaseUrl()).buildUpon()
                .appendPath("images").appendPath(id);
        if (type != null) {
            uri.appendQueryParameter("type", type);
        }
        // When sized is false, width and height are ignored entirely.
        if (sized) {
            uri.appendQueryParameter("width", Integer.toString(width)).appendQueryParameter("height", Integer.toString(height));
        }
        return uri.build();
    }
}
