/*
 * A runnable that asks the held video view for a new layout pass once its view mode has changed.
 */
package app.player.core.base;

import com.symerex.client.mediaengine.VideoView;

/**
 * Lays the video view out again after its view mode changed.
 */
public final class ViewModeUpdateTask implements Runnable {
    public final VideoView owner;
    public final VideoView view;

    public ViewModeUpdateTask(VideoView owner, VideoView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // requestLayout schedules a new measure and layout pass for the view.
        view.requestLayout();
    }
}
