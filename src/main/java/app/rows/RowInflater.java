/*
 * Inflates the playback-option row layout with the parent's context and layout params, without
 * attaching it to the parent.
 */
package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.infinitylink.tv.platform.R;

/**
 * Inflates the row of a play option.
 */
public final class RowInflater {
    private RowInflater() {
    }

    public static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_option_row, parent, false);
    }
}
