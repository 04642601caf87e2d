package com.symerex.client.connect.core.media.playback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.playback.internal.touch.TouchInterceptor;

/**
 * {@link FrameLayout} that allows plugging in a {@link TouchInterceptor}.
 */
public class InterceptableFrameLayout extends FrameLayout {

    /**
     * The touch interceptor.
     */
    public TouchInterceptor touchInterceptor;

    public InterceptableFrameLayout(Context context) {
        super(context);
    }

    public InterceptableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the touch interceptor.
     *
     * @param touchInterceptor The {@link TouchInterceptor} to attach.
     */
    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        // Passing null detaches the interceptor and restores default touch handling.
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the interceptor consumes the event, children and the default dispatch never see it.
        if (touchInterceptor != null && touchInterceptor.onTouchEvent(ev)) {
            // Intercept the touch event.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An interceptor returning true here takes the gesture from child views; with no
        // interceptor the default behaviour applies.
        if (touchInterceptor != null && touchInterceptor.shouldInterceptTouch(ev)) {
            // Intercept the touch event.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
