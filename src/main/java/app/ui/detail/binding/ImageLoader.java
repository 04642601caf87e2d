/*
 * Binds detail-panel images from URLs. bindPosterImage records each poster URL under its series
 * id, so bindCachedImage can show it for any later content of the same series. loadPlaceholder
 * covers content that has no poster.
 */
package app.ui.detail.binding;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fills the poster of a detail panel. The image shown for a series is kept, so later panels of
 * its episodes show it at once.
 */
public class ImageLoader {
    /**
     * Static and concurrent: the map is shared by every instance, never cleared, and holds one URL
     * per series id.
     */
    private static final Map<String, String> SERIES_IMAGES = new ConcurrentHashMap<>();

    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The view already shows an image. */
    public boolean hasImage(ImageView view) {
        return view != null && view.getDrawable() != null;
    }

    /**
     * Shows the image kept for the content's series; false when none is kept.
     */
    public boolean bindCachedImage(ImageView view, ContentData content) {
        // Content without a series id never reaches the map; with a series id but nothing kept
        // yet, url stays null and false is returned.
        String url = CollectionUtils.hasText(content.seriesId) ? SERIES_IMAGES.get(content.seriesId) : null;
        if (view == null || url == null) {
            return false;
        }
        view.setImageURI(Uri.parse(url));
        return true;
    }

    /**
     * Shows the content's own image and keeps it for its series; false when it has none.
     */
    public boolean bindPosterImage(ImageView view, ContentData content) {
        if (view == null || !content.hasImageUrl()) {
            return false;
        }
        String url = content.getImageUrl();
        if (CollectionUtils.hasText(content.seriesId)) {
            // This overwrites any earlier URL, so the series shows the poster of the content bound
            // last.
            SERIES_IMAGES.put(content.seriesId, url);
        }
        view.setImageURI(Uri.parse(url));
        return true;
    }

    /**
     * Shows the placeholder in place of a poster, with the content's logo when it has one.
     */
    public void loadPlaceholder(ImageView view, ContentData content) {
        if (view == null) {
            return;
        }
        if (CollectionUtils.hasText(content.logoUrl)) {
            view.setImageURI(Uri.parse(content.logoUrl));
        } else {
            // Clearing the drawable keeps the view from still showing an earlier image.
            view.setImageDrawable(null);
        }
        view.setVisibility(View.VISIBLE);
    }
}
