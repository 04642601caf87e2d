/*
 * Callback for an asynchronous bitmap load; a null bitmap means the load failed.
 */
package app.epg.helpers;

import android.graphics.Bitmap;

/**
 * Receives the result of a bitmap load; the bitmap is null when the load failed.
 */
public interface ImageCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
