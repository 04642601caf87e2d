// Stand-in for the Fresco image library: an ImageView that shows the image a URI or controller names (local URIs directly, http(s) fetched off the main thread).
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    private GenericDraweeHierarchy hierarchy;
    /** The http(s) image this view waits for; a newer request or image replaces it. Main thread only. */
    private Uri pendingUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        load(uri, null);
    }

    /** Shows the controller's image; its listener is told of the request and of the final image. */
    public void setController(DraweeController controller) {
        if (controller.listener != null) {
            controller.listener.onSubmit(String.valueOf(controller.uri), null);
        }
        load(controller.uri, controller.listener);
    }

    private void load(Uri uri, ControllerListener<Object> listener) {
        String id = String.valueOf(uri);
        String scheme = uri == null ? null : uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            pendingUri = null;
            super.setImageURI(uri);
            fadeIn();
            if (listener != null) {
                listener.onFinalImageSet(id, null, null);
            }
            return;
        }
        pendingUri = uri;
        Handler handler = getHandler() != null ? getHandler() : new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = download(uri);
            if (bitmap != null) {
                handler.post(() -> {
                    // Only the latest request is shown; an older answer arriving late is dropped.
                    if (uri.equals(pendingUri)) {
                        pendingUri = null;
                        setImageBitmap(bitmap);
                        fadeIn();
                        if (listener != null) {
                            listener.onFinalImageSet(id, null, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        pendingUri = null;
        super.setImageResource(resId);
    }

    /** Fades the new image in over the hierarchy's fade duration; none without a hierarchy or with 0. */
    private void fadeIn() {
        int duration = hierarchy == null ? 0 : hierarchy.getFadeDuration();
        if (duration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(duration);
        }
    }

    /** Fetches and decodes the image; null when it cannot be read or decoded. */
    private static Bitmap download(Uri uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
