/*
 * Holds one search page. The total counts every hit across all pages, so it can be larger than
 * hits.size().
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide search: the hits, the total number of hits and the facets.
 */
public class SearchDetailsResponse {
    public List<SearchHitDetails> hits = new ArrayList<>();
    public int total;
    public List<Navigator> navigators = new ArrayList<>();
}
