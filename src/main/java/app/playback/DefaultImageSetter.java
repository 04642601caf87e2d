/*
 * A Runnable that puts the default marketing image resource on a drawee view. TileErrorFallback
 * posts it to the main looper when tile loading fails.
 */
package app.playback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;

public final class DefaultImageSetter implements Runnable {
    public final SimpleDraweeView imageView;

    public DefaultImageSetter(SimpleDraweeView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.setImageResource(R.drawable.default_marketing_image);
    }
}
