/*
 * Wraps the requested series; the list starts empty when none come back.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Series asked for by id; each inventory is one series.
 */
public class SeriesResponse {
    public List<SeriesData> inventories = new ArrayList<>();
}
