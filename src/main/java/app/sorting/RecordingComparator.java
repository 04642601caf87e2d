/*
 * Sorts recordings newest first by swapping the arguments to Long.compare on their start times;
 * equal starts compare as equal.
 */
package app.sorting;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Comparator;

/**
 * Orders recordings by the start of the recorded program, newest first.
 */
public class RecordingComparator implements Comparator<ContentData> {
    @Override
    public int compare(ContentData first, ContentData second) {
        return Long.compare(second.getStartTime(), first.getStartTime());
    }
}
