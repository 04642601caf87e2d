/*
 * Orders navigator items by handing each comparison to a single navigator item comparator, so its
 * order is exactly that comparator's order.
 */
package app.comparators;

import app.content.navigator.NavigatorItem;
import app.sorting.NavigatorItemComparator;

import java.util.Comparator;

/**
 * Orders seasons so that the first season comes first (numbers in numeric order).
 */
public class SeasonFirstComparator implements Comparator<NavigatorItem> {
    private final NavigatorItemComparator order = new NavigatorItemComparator();

    @Override
    public int compare(NavigatorItem first, NavigatorItem second) {
        return order.compare(first, second);
    }
}
