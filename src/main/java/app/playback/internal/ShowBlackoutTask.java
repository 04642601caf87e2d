/*
 * Puts a blackout view over the video. It swaps out any earlier blackout, records the new view as
 * player.surfaceView, and either adds it full size to the video view or paints it onto the bare
 * surface. While surfaceView is set, ResumePlaybackTask refuses to resume, and HideBlackoutTask
 * undoes both paths. A blackout on the main session also emits a BlackoutShownEvent unless
 * reporting is suppressed.
 */
package app.playback.internal;

import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.VideoView;

import app.remotelog.EventTracker;

public final class ShowBlackoutTask implements Runnable {
    public final BasePlayer player;
    public final View blackoutView;

    public ShowBlackoutTask(BasePlayer basePlayer, View view) {
        this.player = basePlayer;
        this.blackoutView = view;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        View blackoutView = this.blackoutView;
        VideoView videoView = player.playerView.getVideoView();
        Surface surface = player.playerView.getSurface();
        View currentView = player.surfaceView;
        // The previous blackout is removed only when a video view exists. Without one, the old
        // view is simply replaced in surfaceView.
        if (currentView != null && videoView != null) {
            videoView.removeView(currentView);
        }
        player.surfaceView = blackoutView;
        blackoutView.setVisibility(View.VISIBLE);
        if (videoView != null) {
            // In PIP the video surface is hidden as well. The main session keeps it visible under
            // the full-size overlay.
            if (player.sessionType == MediaSessionType.PIP) {
                videoView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
            videoView.addView(player.surfaceView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (surface != null) {
            // Without a video view the blackout is drawn directly onto the surface once laid out
            player.surfaceView.addOnLayoutChangeListener(new BlackoutLayoutListener(player, surface));
            // requestLayout forces a layout pass, which fires the listener that draws the blackout
            // once.
            player.surfaceView.requestLayout();
        }
        // Only the main session reports, so a PIP blackout or a suppressed player emits no
        // blackoutShown event.
        if (player.sessionType == MediaSessionType.MAIN && !player.suppressReporting) {
            EventTracker tracker = EventTracker.getInstance();
            BlackoutShownEvent event = new BlackoutShownEvent(true);
            tracker.events.blackoutShown.onNext(event);
        }
    }
}
