/*
 * Combines a playback item and a bitmap into a pair, in which the bitmap is replaced by an
 * immutable copy and a null bitmap stays null.
 */
package app.media.session;

import android.graphics.Bitmap;

import app.playback.policy.PlaybackItem;

import kotlin.Pair;

public final class BitmapCopyPairFuncAlt implements rx.functions.Func2 {
    public static final BitmapCopyPairFuncAlt INSTANCE = new BitmapCopyPairFuncAlt();

    @Override
    public final Object call(Object item, Object image) {
        PlaybackItem playbackItem = (PlaybackItem) item;
        Bitmap bitmap = (Bitmap) image;
        Bitmap clone = null;
        if (bitmap != null) {
            // A separate read-only bitmap is made with the source's config, so the pair does not
            // share pixels with the source.
            clone = bitmap.copy(bitmap.getConfig(), false);
        }
        return new Pair<>(playbackItem, clone);
    }
}
