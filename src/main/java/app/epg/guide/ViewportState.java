/*
 * Mutable guide scroll position and zoom; getVisibleEnd and toPixels derive the right edge and
 * pixel widths from these fields.
 */
package app.epg.guide;

/**
 * The guide's time line and the part of it on screen, in seconds, with the scale in pixels.
 */
public class ViewportState {
    /** First second of the time line (the left end of every row). */
    public long timelineStart;
    public long timelineSpan;
    /** Second at the left edge of the rows. */
    public long visibleStart;
    public long visibleSpan = 7200L;
    public float pixelsPerSecond = 0.1f;
    /** Titles of programs that began before the left edge are moved to the edge. */
    public boolean pinTitles = true;
    public boolean focusMode;
    public boolean paddingEnabled;

    public long getVisibleEnd() {
        return visibleStart + visibleSpan;
    }

    /**
     * Rounds to the nearest pixel. At the default 0.1, a 1805-second program gives 180.5, which
     * rounds to 181, and the default two-hour span gives 720.
     */
    public int toPixels(long seconds) {
        return Math.round(seconds * pixelsPerSecond);
    }
}
