/*
 * Wraps one fixed video view. Its surface comes straight from the view's surface holder, and its
 * container is the view's parent only when that parent is a FrameLayout; a detached view gives
 * null.
 */
package media;

import android.view.Surface;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.symerex.client.mediaengine.VideoView;

import app.player.base.PlayerView;

/**
 * A player view around one video view.
 */
public class PlayerViewWrapper implements PlayerView {
    public final VideoView videoView;

    public PlayerViewWrapper(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public FrameLayout getContainer() {
        ViewParent parent = videoView.getParent();
        return parent instanceof FrameLayout ? (FrameLayout) parent : null;
    }

    @Override
    public Surface getSurface() {
        return videoView.getSurfaceView().getHolder().getSurface();
    }

    @Override
    public VideoView getVideoView() {
        return videoView;
    }
}
