/*
 * Sorts navigator items by name through NameOrder: numeric names first in numeric order, then
 * others alphabetically ignoring case, then missing names.
 */
package app.sorting;

import app.content.navigator.NavigatorItem;

import java.util.Comparator;

/**
 * Orders navigator items by name, numbers in numeric order.
 */
public class NavigatorItemComparator implements Comparator<NavigatorItem> {
    @Override
    public int compare(NavigatorItem first, NavigatorItem second) {
        return NameOrder.compare(first.name, second.name);
    }
}
