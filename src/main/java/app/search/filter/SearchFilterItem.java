/*
 * A filter value with its hit count and a mutable enabled flag. Equality and hashing use only the
 * name, so items with the same name but other counts or flags count as one in sets and maps;
 * toString gives the bare name.
 */
package app.search.filter;

import java.util.Objects;

/**
 * One value that a search can be filtered by, such as a season, with its number of hits; a
 * disabled item is shown but cannot be chosen.
 */
public class SearchFilterItem {
    public final String name;
    public final int count;
    public boolean enabled;

    public SearchFilterItem(String name, int count, boolean enabled) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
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
        return Objects.equals(name, ((SearchFilterItem) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
