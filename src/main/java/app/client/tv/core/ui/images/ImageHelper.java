/*
 * Static helpers for image views. One chooses which URL to show behind a content, and the others
 * parse a URL into a Uri and set it on a view.
 */
package app.client.tv.core.ui.images;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;

/**
 * Shows images named by URL in image views.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /**
     * The drawee view fetches and shows the image from the parsed Uri itself.
     */
    public static void loadUrl(String url, SimpleDraweeView view) {
        view.setImageURI(Uri.parse(url));
    }

    /**
     * The image to show behind a content: the backdrop when one is given, else the content's own
     * image; null when there is neither.
     */
    public static String getImageSource(ContentData content, String backdrop) {
        // A backdrop with text wins even when the content has an image of its own. With a null
        // backdrop and a content that has an image, the content's URL is returned.
        if (CollectionUtils.hasText(backdrop)) {
            return backdrop;
        }
        return content != null && content.hasImageUrl() ? content.getImageUrl() : null;
    }

    /**
     * Shows the image, or clears the view when there is none.
     */
    public static void loadImage(String url, ImageView view) {
        // A missing view is ignored, so this can be called with a view that a layout does not
        // have.
        if (view == null) {
            return;
        }
        // Clearing the drawable keeps a reused view from still showing an earlier image.
        if (CollectionUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }
}
