/*
 * One shared instance holds fixed cell styling that is set once and only read afterwards. Building
 * it reads the display density from AppManager's context, so that context must exist before
 * ProgramStyle is first used.
 */
package app.epg.guide;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.symerex.client.connect.core.AppManager;

/**
 * Look of the guide's program cells: padding, text colours (the program on now stands out), the
 * empty icon of cells without a recording, and the labels of the debug status line.
 */
public class ProgramStyle {
    public static final ProgramStyle instance = new ProgramStyle();

    public final int basePadding;
    /**
     * Each format takes one %s argument.
     */
    public final String timeshiftFormat = "TS %s";
    public final String catchupFormat = "CU %s";
    public final String recordingLabel = "REC";
    public final String recordableLabel = "RECORDABLE";
    public final String startOverLabel = "SO";
    /**
     * Both are single-colour lists, so every view state of a cell shows the same colour.
     */
    public final ColorStateList currentProgramColors = ColorStateList.valueOf(Color.rgb(0xFF, 0xC1, 0x07));
    public final ColorStateList programColors = ColorStateList.valueOf(Color.WHITE);
    public final Drawable emptyIcon = new ColorDrawable(Color.TRANSPARENT);

    ProgramStyle() {
        // 8 dp in pixels: on a screen with density 2.0 this rounds to 16, and with density 1.5 to
        // 12.
        basePadding = Math.round(8 * AppManager.getContext().getResources().getDisplayMetrics().density);
    }
}
