/*
 * Removes the blackout that ShowBlackoutTask put up, undoing whichever of its two paths was used:
 * a view added to the video layout, or pixels drawn on the surface.
 */
package app.playback.internal;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

public final class HideBlackoutTask implements Runnable {
    public final BasePlayer player;

    public HideBlackoutTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        RelativeLayout layout = player.playerView.getVideoView();
        Surface surface = player.playerView.getSurface();
        View blackoutView = player.surfaceView;
        // Once the view is removed, surfaceView is nulled, which lets ResumePlaybackTask resume
        // again. If the layout is missing, surfaceView stays set and only the surface is cleared.
        if (blackoutView != null && layout != null) {
            layout.removeView(blackoutView);
            player.surfaceView = null;
            EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.DEBUG, "blackout view is cleaned");
        } else if (surface != null) {
            // Clear whatever was drawn directly onto the surface
            Canvas canvas = surface.lockCanvas(null);
            // CLEAR mode replaces pixels with transparent, erasing the blackout painted by
            // BlackoutLayoutListener.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
