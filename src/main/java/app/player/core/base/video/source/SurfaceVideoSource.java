/*
 * A surface observer that gets surface events as text, such as "videoSurfaceCreated 1920:1080".
 */
package app.player.core.base.video.source;

import app.player.core.base.SurfaceObserver;

/**
 * A video source told about its surface: "videoSurfaceCreated w:h", "videoSurfaceChanged w:h"
 * and "videoSurfaceDestroyed".
 */
public interface SurfaceVideoSource extends SurfaceObserver {
    void onSurfaceEvent(String event);
}
