package com.symerex.client.connect.core.aggregator.rest;

public interface AggregatorAPI {
}
