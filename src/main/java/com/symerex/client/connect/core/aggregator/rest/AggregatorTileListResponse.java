/*
 * Holds one page of tiles for a tile list; pages are fetched one after another by passing
 * next_tile_id back.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a tile list; next_tile_id asks for the page after it and is empty on the last page.
 */
public class AggregatorTileListResponse {
    /**
     * Starts as an empty list, so a new instance has no tiles rather than null.
     */
    public List<Tiles> tiles = new ArrayList<>();
    public String next_tile_id;

    /**
     * One tile: a row of items (tile_items), or a query the app runs to fill it (tile_query).
     */
    public static class Tiles {
        public String id;
        public String tile_name;
        public String tile_query;
        public List<Tile> tile_items = new ArrayList<>();
        public List<ExtendedMetadata> extended_metadata_attributes = new ArrayList<>();
    }
}
