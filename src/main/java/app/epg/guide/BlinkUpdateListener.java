/*
 * Listens to one animator and writes each frame's value to one indicator's icon.
 */
package app.epg.guide;

import android.animation.ValueAnimator;

/**
 * Applies the shared blink animator's value (0 to 255) as the alpha of an indicator's icon.
 */
public class BlinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgramAdapter.RecordingIndicator indicator;

    public BlinkUpdateListener(ProgramAdapter.RecordingIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (indicator.recordingIcon != null) {
            // Frames that arrive while recordingIcon is null change nothing. The cast requires an
            // int-valued animator; a float animator would throw ClassCastException here.
            indicator.recordingIcon.setAlpha((Integer) animation.getAnimatedValue());
        }
    }
}
