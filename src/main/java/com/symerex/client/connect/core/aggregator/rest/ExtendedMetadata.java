/*
 * Holds one name and value pair attached to a tile.
 */
package com.symerex.client.connect.core.aggregator.rest;

/**
 * A named extra value of a tile (template, tile_id, type, ...).
 */
public class ExtendedMetadata {
    public String field_name;
    public String field_value;
}
