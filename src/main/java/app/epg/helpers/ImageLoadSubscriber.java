/*
 * Bridges a Fresco bitmap data source to an ImageCallback, passing the decoded bitmap on success
 * and null on failure.
 */
package app.epg.helpers;

import android.graphics.Bitmap;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public final class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
  public final ImageCallback callback;

  public ImageLoadSubscriber(ImageCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onNewResultImpl(Bitmap bitmap) {
    // The callback must be a BitmapCallback, since it is cast before use. A null callback drops
    // the result.
    if (this.callback != null) {
      ((BitmapCallback) this.callback).onBitmapLoaded(bitmap);
    }
  }

  @Override
  public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    if (this.callback != null) {
      ((BitmapCallback) this.callback).onBitmapLoaded(null);
    }
  }
}
