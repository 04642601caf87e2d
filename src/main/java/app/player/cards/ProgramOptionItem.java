/*
 * One row of a program's play options: its program, which never changes, and a selected mark that
 * can be moved.
 */
package app.player.cards;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A play option row of a program; selected marks the option chosen.
 */
public class ProgramOptionItem {
    public final ContentData content;
    public boolean selected;

    public ProgramOptionItem(ContentData content, boolean selected) {
        this.content = content;
        this.selected = selected;
    }
}
