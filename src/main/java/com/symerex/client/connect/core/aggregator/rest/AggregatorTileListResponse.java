package com.symerex.client.connect.core.aggregator.rest;

public class AggregatorTileListResponse {
    public static class Tiles {
    }
}
