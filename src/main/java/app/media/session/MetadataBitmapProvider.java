package app.media.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.infinitylink.tv.platform.R;

import app.epg.helpers.LogoBitmapLoader;
import app.playback.policy.PlaybackItem;
import app.playback.resume.CollectionUtils;

/**
 * Generates bitmaps for use in media metadata.
 */
public class MetadataBitmapProvider {

    /**
     * Create a bitmap of the content logo, or an empty result when there is no logo.
     */
    public final rx.Single<Bitmap> createMetadataBitmap(Context context, PlaybackItem item) {

        // Without content or a logo URL, the result holds null instead of an error, so callers
        // must accept a null bitmap.
        if (item.content == null || !CollectionUtils.isNotEmpty(item.content.logoUrl)) {
            return rx.Single.<Bitmap>just(null);
        }
        String logoUrl = item.content.logoUrl;
        // The title serves as fallback text for the logo loader.
        String fallbackText = item.content.name;

        // Bitmap size comes from resources, so it can vary by device configuration.
        int width = context.getResources().getInteger(R.integer.playback_metadata_bitmap_width);
        int height = context.getResources().getInteger(R.integer.playback_metadata_bitmap_height);
        return rx.Single.<Bitmap>create(new LogoBitmapLoader(context, logoUrl, fallbackText, width, height));
    }
}
