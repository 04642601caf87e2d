package com.symerex.client.connect.core.filters;

/**
 * A category of the search filters, read from the filter configuration (JSON).
 */
public class FilterCategory {
    /**
     * The kind of a filter category; the filter parameters keep one category per kind.
     */
    public enum Type {
    }
}
