package com.symerex.client.connect.core.filters;

/**
 * A subcategory of the search filters, kept by id.
 */
public class FilterSubcategory {
}
