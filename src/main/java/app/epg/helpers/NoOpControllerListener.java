/*
 * Gives Fresco controller listeners empty, final handlers for failure, intermediate image and
 * release events, so subclasses implement only the remaining callbacks.
 */
package app.epg.helpers;

import com.facebook.drawee.controller.ControllerListener;

public abstract class NoOpControllerListener implements ControllerListener {
  @Override
  public final void onFailure(String id, Throwable throwable) {
  }

  @Override
  public final void onIntermediateImageFailed(String id, Throwable throwable) {
  }

  @Override
  public final void onIntermediateImageSet(String id, Object imageInfo) {
  }

  @Override
  public final void onRelease(String id) {
  }
}
