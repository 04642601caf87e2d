/*
 * Value object for one facet value. Identity is its name alone, so lookups in sets, maps or
 * contains calls find the same value whatever its count or selection state.
 */
package app.content.navigator;

import java.util.Objects;

/**
 * One value of a search facet, such as a season of a series, with the number of items it has.
 */
public class NavigatorItem {
    public final String name;
    public final int count;
    /**
     * Mutable, unlike name and count, and left out of equals and hashCode so that toggling it
     * never changes how the item hashes.
     */
    public boolean selected;

    public NavigatorItem(String name, int count, boolean selected) {
        this.name = name;
        this.count = count;
        this.selected = selected;
    }

    /**
     * Items are the same when their names are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two items named "Season 1" with counts 5 and 7 are equal; two items with null names are
        // also equal.
        return Objects.equals(name, ((NavigatorItem) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals.
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
