/*
 * Carries one screen row from construction to display. The tile fields and loaded items are fixed
 * when it is built. The id, the display flags and the network id are public and mutable, so they
 * are filled in afterwards.
 */
package app.content.model;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * One row of a home or network screen: the tile it was built from, its loaded items and the way
 * it is shown (template, title, call to action, auto rotation).
 */
public class ContentModule {
    public final String name;
    public final String tileId;
    public final String query;
    public final List<ContentData> items;
    public final String template;
    /**
     * Not set by the constructor; it stays null until setId is called, which toString shows as
     * "id=null".
     */
    public String id;
    public boolean hasTitle;
    public boolean hasCallToAction;
    public boolean autoRotate;
    /** Set when the module belongs to a network page. */
    public String networkId;

    public ContentModule(String name, String tileId, String query, List<ContentData> items, String template) {
        this.name = name;
        this.tileId = tileId;
        this.query = query;
        this.items = items;
        this.template = template;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Reports only the item count, not the items, and shows 0 for a null list, so logging a
        // module without items does not throw.
        return "ContentModule{id=" + id + ", name=" + name + ", template=" + template
                + ", items=" + (items == null ? 0 : items.size()) + "}";
    }
}
