// Stand-in for the Fresco image library: builds a controller for one image and its listener.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private ControllerListener<Object> listener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<?> listener) {
        this.listener = (ControllerListener<Object>) listener;
        return this;
    }

    public DraweeController build() {
        return new DraweeController(uri, listener);
    }
}
