/*
 * Adapts an image-load result to an RxJava SingleSubscriber, completing it with a null value once
 * a bitmap load finishes, unless the subscriber has already unsubscribed.
 */
package app.epg.helpers;

import android.graphics.Bitmap;

import app.playback.policy.internal.ImageRequestHolder;

import rx.SingleSubscriber;

public class BitmapCallback implements ImageCallback {
  public final SingleSubscriber subscriber;

  public BitmapCallback(ImageRequestHolder imageRequestHolder, SingleSubscriber resultSubscriber) {
    this.subscriber = resultSubscriber;
  }

  public void onBitmapLoaded(Bitmap bitmap) {
    if (!this.subscriber.isUnsubscribed()) {
      this.subscriber.onSuccess(null);
    }
  }
}
