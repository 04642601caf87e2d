/*
 * Where a player draws its video: a container view, the video view inside it, or a bare surface.
 */
package app.player.base;

import android.view.Surface;
import android.widget.FrameLayout;

import com.symerex.client.mediaengine.VideoView;

/**
 * Where a player renders: a container view holding a {@link VideoView}, or a bare surface.
 */
public interface PlayerView {
    FrameLayout getContainer();

    Surface getSurface();

    VideoView getVideoView();
}
