// Stand-in for the Fresco image library: base for subscribers that receive a decoded bitmap, or a failure.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber {
    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
