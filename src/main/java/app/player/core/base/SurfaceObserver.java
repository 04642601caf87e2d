package app.player.core.base;

/**
 * Something that watches the video surface of a {@link com.symerex.client.mediaengine.VideoView}.
 */
public interface SurfaceObserver {
}
