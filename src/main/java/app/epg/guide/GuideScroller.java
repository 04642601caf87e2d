/*
 * Animates the guide along its time line. scrollByTime clamps the target start to the time line,
 * cancels any scroll still running and starts a new 150 ms animation. Each frame writes the
 * interpolated start into the content view's shared viewport state and realigns the rows; only the
 * final frame publishes the viewport.
 */
package app.epg.guide;

import android.animation.ValueAnimator;

import com.symerex.client.connect.core.epg.EpgContentView;

/**
 * Scrolls the guide along the time line: moves the visible start by a number of seconds, within
 * the time line, in a short animation that keeps every row aligned.
 */
public class GuideScroller {
    public final EpgContentView contentView;
    public Animation pendingAnimation;

    public GuideScroller(EpgContentView contentView) {
        this.contentView = contentView;
    }

    public void scrollByTime(long seconds) {
        ViewportState state = contentView.viewportState;
        // max is the last start that still shows a full visible span. Math.max holds it at
        // timelineStart when the time line is shorter than the visible span. With start 0, span
        // 7200 and visible 3600, max is 3600, so visibleStart 3000 plus 1800 clamps to 3600.
        long max = Math.max(state.timelineStart, state.timelineStart + state.timelineSpan - state.visibleSpan);
        long target = Math.max(state.timelineStart, Math.min(max, state.visibleStart + seconds));
        // Cancelling first keeps two animations from writing visibleStart at the same time. The
        // new animation starts from wherever the cancelled one left the view.
        if (pendingAnimation != null) {
            pendingAnimation.animator.cancel();
        }
        pendingAnimation = new Animation(state.visibleStart, target);
        pendingAnimation.animator.start();
    }

    /**
     * One scroll from one visible start to another.
     */
    public class Animation implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The animated fraction, 0 to 1 over 150 ms, drives the position; the start and end times
         * are held in from and to.
         */
        public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(150L);
        public final long from;
        public final long to;

        public Animation(long from, long to) {
            this.from = from;
            this.to = to;
            animator.addUpdateListener(this);
        }

        public boolean isFinished() {
            return !animator.isRunning();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            // Interpolated in double and rounded: a fraction of 0.5 from 1000 to 2800 gives 1900.
            contentView.viewportState.visibleStart = from + Math.round((to - from) * (double) fraction);
            contentView.alignRows();
            // Intermediate frames only move the rows; the viewport is published only once the
            // fraction reaches 1.
            if (fraction >= 1f) {
                contentView.publishViewport();
            }
        }
    }
}
