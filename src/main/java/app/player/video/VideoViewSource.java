/*
 * A video source that is given a video view to draw into and reports its failures as text.
 */
package app.player.video;

import com.symerex.client.mediaengine.VideoView;

/**
 * A video source that renders into a video view and reports its failures.
 */
public interface VideoViewSource {
    void setVideoView(VideoView videoView);

    void reportError(String message);
}
