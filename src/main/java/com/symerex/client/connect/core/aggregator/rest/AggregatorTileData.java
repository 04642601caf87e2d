/*
 * Points at a content asset by its ref type and ref id.
 */
package com.symerex.client.connect.core.aggregator.rest;

/**
 * One item of a tile: the content it points at, by ref type ("program", "vod", "series",
 * "channel", "network", ...) and ref id.
 */
public class AggregatorTileData {
    public String ref_type;
    public String ref_id;
}
