package app.playback.internal.touch;

import android.view.MotionEvent;

/**
 * Can take touch events from a layout before its children see them.
 */
public interface TouchInterceptor {
    /**
     * Whether the gesture is taken from the layout's children.
     */
    boolean shouldInterceptTouch(MotionEvent ev);

    /**
     * Handles an event sent to the layout; true when it is consumed.
     */
    boolean onTouchEvent(MotionEvent ev);
}
