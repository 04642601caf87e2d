/*
 * Orders recordings by ascending start_time, using Long.compare so large timestamp differences
 * cannot overflow as subtraction would; one stateless INSTANCE is shared.
 */
package app.ondemand;

import com.symerex.client.rest.data.Recording;

import java.util.Comparator;

public final class RecordingStartComparator implements Comparator<Recording> {

    public static final RecordingStartComparator INSTANCE = new RecordingStartComparator();

    @Override
    public final int compare(Recording lhs, Recording rhs) {
        return Long.compare(lhs.start_time, rhs.start_time);
    }
}
