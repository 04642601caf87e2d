/*
 * Four scaling modes as plain constants; the sizing itself is done by the view that reads them.
 */
package com.symerex.client.mediaengine;

/**
 * How a {@link VideoView} sizes the video in its area: at the video's own size, fitted inside
 * keeping the aspect ratio, covering the area keeping the aspect ratio, or stretched to fill it.
 */
public enum ViewMode {
    NORMAL,
    ASPECT_FIT,
    ASPECT_FILL,
    FILL
}
