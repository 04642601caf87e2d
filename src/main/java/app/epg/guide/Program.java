/*
 * Wraps one ProgramData for a guide cell; cell code reads its fields through data.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ProgramData;

import app.playback.resume.CollectionUtils;

/**
 * A program cell of the guide.
 */
public class Program {
    public final ProgramData data;

    public Program(ProgramData data) {
        this.data = data;
    }

    public ProgramData getProgramData() {
        return data;
    }

    /** A program that belongs to no series. */
    public boolean isStandalone() {
        // Decided only by series_id: whatever CollectionUtils.isBlank accepts makes the program
        // standalone.
        return CollectionUtils.isBlank(data.series_id);
    }

    @Override
    public String toString() {
        // Printed as a half-open range, matching how getProgramAt treats the end time as
        // exclusive.
        return data.name + " [" + data.start_time + ", " + data.end_time + ")";
    }
}
