/*
 * Builds a vertical panel of three white text lines in constructor order, free memory, threads and
 * then leak; callers write the figures into the public views.
 */
package com.symerex.client.connect.core.trickery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A debug panel of memory figures: free memory, the thread count and a leak warning.
 */
public class DebugOverlay extends LinearLayout {
    public final TextView freeMemView;
    public final TextView threadsView;
    public final TextView leakView;

    public DebugOverlay(Context context) {
        this(context, null);
    }

    public DebugOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        freeMemView = addLine(context);
        threadsView = addLine(context);
        leakView = addLine(context);
    }

    /**
     * Creates a line, adds it as the next child and returns it, so the call order in the
     * constructor fixes the line order on screen.
     */
    private TextView addLine(Context context) {
        TextView line = new TextView(context);
        line.setTextColor(Color.WHITE);
        addView(line);
        return line;
    }
}
