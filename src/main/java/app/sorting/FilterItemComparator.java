/*
 * Sorts filter items by name through NameOrder: numeric names such as seasons go in numeric order,
 * then text, then missing names.
 */
package app.sorting;

import app.search.filter.SearchFilterItem;

import java.util.Comparator;

/**
 * Orders filter items by name, numbers in numeric order.
 */
public class FilterItemComparator implements Comparator<SearchFilterItem> {
    @Override
    public int compare(SearchFilterItem first, SearchFilterItem second) {
        return NameOrder.compare(first.name, second.name);
    }
}
