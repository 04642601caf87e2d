/*
 * One-shot layout listener that paints the blackout view straight onto a raw Surface once it has
 * been laid out; ShowBlackoutTask installs it when the player has no video view to host the
 * blackout.
 */
package app.playback.internal;

import android.graphics.Canvas;
import android.view.Surface;
import android.view.View;

public class BlackoutLayoutListener implements View.OnLayoutChangeListener {
    public final BasePlayer session;
    public final Surface surface;

    public BlackoutLayoutListener(BasePlayer basePlayer, Surface surface) {
        this.session = basePlayer;
        this.surface = surface;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Fires only for the player's current surfaceView. If a later ShowBlackoutTask has swapped
        // in a different view, this listener does nothing for that view.
        if (view == this.session.surfaceView) {
            Canvas canvas = this.surface.lockCanvas(null);
            // The listener removes itself before drawing. Later layout passes therefore do not
            // paint the surface again.
            this.session.surfaceView.removeOnLayoutChangeListener(this);
            this.session.surfaceView.draw(canvas);
            this.surface.unlockCanvasAndPost(canvas);
        }
    }
}
