/*
 * Turns an ImageData into a backend image URI and hands it to a Fresco view through a builder: set
 * the data and optionally the size, aspect and listener, then call load. load builds the address
 * from the environment's base URL, adds only the query parts that are present, and installs a new
 * controller on the view, which replaces any earlier request. Without an id the view is emptied
 * instead.
 */
package com.symerex.client.connect.core.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ImageData;

/**
 * Loads a backend image into a Fresco view. The image is asked of the backend by id, version and
 * kind, at the size of the view: {base URL}images/{id}?version=..&type=..&width=..&height=..
 */
public final class FrescoImage {
    private FrescoImage() {
    }

    /**
     * How the image is framed in its view.
     */
    public enum ImageAspect {
        LOGO
    }

    /**
     * One image load.
     */
    public static class Builder {
        public final SimpleDraweeView view;
        public ImageData imageData;
        public int width;
        public int height;
        public ImageAspect aspect;
        /**
         * Told about the image request, where the image library reports it.
         */
        public ControllerListener controllerListener;

        public Builder(SimpleDraweeView view) {
            this.view = view;
        }

        public Builder setImageData(ImageData imageData) {
            this.imageData = imageData;
            return this;
        }

        /** The size to ask for, as integer resources (pixels). */
        public Builder setDimensions(int widthResId, int heightResId) {
            // The sizes are integer resources, not dimensions, so they are used as given, without
            // density scaling.
            this.width = view.getResources().getInteger(widthResId);
            this.height = view.getResources().getInteger(heightResId);
            return this;
        }

        /** Shows the image; without an image id the view is cleared. */
        public void load() {
            if (imageData == null || imageData.id == null) {
                view.setImageURI(null);
                return;
            }
            Uri.Builder uri = Uri.parse(AppManager.environment.getBaseUrl()).buildUpon()
                    .appendPath("images").appendPath(imageData.id);
            if (imageData.version != null) {
                uri.appendQueryParameter("version", imageData.version);
            }
            if (imageData.type != null) {
                uri.appendQueryParameter("type", imageData.type);
            }
            // Both sizes must be positive or neither is sent; e.g. width 300 with height 0 sends
            // no size at all.
            if (width > 0 && height > 0) {
                uri.appendQueryParameter("width", Integer.toString(width)).appendQueryParameter("height", Integer.toString(height));
            }
            // Only LOGO changes the scale type; for any other or null aspect the view keeps the
            // scale type it already has.
            if (aspect == ImageAspect.LOGO) {
                view.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            }
            // the listener is told once the image is set
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri.build())
                    .setControllerListener(controllerListener)
                    .build());
        }
    }
}
