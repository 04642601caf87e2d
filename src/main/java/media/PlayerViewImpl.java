/*
 * Wraps a container layout and looks up the video view in it by its "VideoView" tag on every call,
 * so a view swapped in later is found. With no container, or no tagged child, both the video view
 * and the surface are null.
 */
package media;

import android.view.Surface;
import android.widget.FrameLayout;

import com.symerex.client.mediaengine.VideoView;

import app.player.base.PlayerView;

/**
 * A player view on a container layout; the video view is the child tagged "VideoView".
 */
public class PlayerViewImpl implements PlayerView {
    public final FrameLayout container;

    public PlayerViewImpl(FrameLayout container) {
        this.container = container;
    }

    @Override
    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public Surface getSurface() {
        VideoView videoView = getVideoView();
        return videoView != null ? videoView.getSurfaceView().getHolder().getSurface() : null;
    }

    @Override
    public VideoView getVideoView() {
        return container != null ? (VideoView) container.findViewWithTag("VideoView") : null;
    }
}
