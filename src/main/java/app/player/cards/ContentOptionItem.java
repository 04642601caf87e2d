/*
 * One row of a content's play options: its content, which never changes, and a selected mark that
 * can be moved.
 */
package app.player.cards;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A play option row of a piece of content; selected marks the option chosen.
 */
public class ContentOptionItem {
    public final ContentData content;
    public boolean selected;

    public ContentOptionItem(ContentData content, boolean selected) {
        this.content = content;
        this.selected = selected;
    }
}
