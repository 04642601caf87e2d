/*
 * Adds the airing times, catch-up flag and extra values to a tile's content reference, and looks
 * up the extra values by name.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * A tile item with its airing times and extra values.
 */
public class Tile extends AggregatorTileData {
    public long start_time;
    public long end_time;
    public boolean is_catchup_enabled;
    public String year;
    public String original_air_date;
    public String start_of_availability;
    public List<ExtendedMetadata> extended_metadata_attributes = new ArrayList<>();

    /**
     * The value of the named extra field, or null when the tile has none.
     */
    public String getExtendedProperty(String name) {
        // The list is searched in order and the first entry with a matching name wins when names
        // repeat. The name passed in must not be null, and an entry with a null field_name never
        // matches.
        for (ExtendedMetadata metadata : extended_metadata_attributes) {
            if (name.equals(metadata.field_name)) {
                return metadata.field_value;
            }
        }
        return null;
    }

    /**
     * The kinds of outside content a tile can stand for, as its "type" extra value names them.
     */
    public enum ExternalType {
        SERVICE("service"),
        URL("url");

        /**
         * The exact text expected in the tile's "type" extra value.
         */
        private final String name;

        ExternalType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
