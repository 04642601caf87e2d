/*
 * Wraps toast creation behind two static calls: show always uses the default bottom position,
 * while showToast can centre the toast; both do nothing for a null context or text.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts.
 */
public final class ToastHelper {
    public enum Duration {
        SHORT(Toast.LENGTH_SHORT),
        LONG(Toast.LENGTH_LONG);

        public final int length;

        Duration(int length) {
            this.length = length;
        }
    }

    private ToastHelper() {
    }

    public static void show(Context context, String text, Duration duration) {
        showToast(context, text, duration, false);
    }

    /**
     * @param centered shows the toast in the middle of the screen instead of at the bottom
     */
    public static void showToast(Context context, String text, Duration duration, boolean centered) {
        if (context == null || text == null) {
            return;
        }
        // Uses the application context so the toast does not hold on to the caller's activity;
        // duration maps to the platform length constant.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration.length);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
