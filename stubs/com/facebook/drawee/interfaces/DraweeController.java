// Stand-in for the Fresco image library: the image a view is to show, and who is told how it loads.
package com.facebook.drawee.interfaces;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;

public final class DraweeController {
    public final Uri uri;
    /** Told when the request is submitted and when its image is set; may be null. */
    public final ControllerListener<Object> listener;

    public DraweeController(Uri uri, ControllerListener<Object> listener) {
        this.uri = uri;
        this.listener = listener;
    }
}
