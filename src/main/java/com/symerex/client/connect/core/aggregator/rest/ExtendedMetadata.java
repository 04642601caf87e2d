package com.symerex.client.connect.core.aggregator.rest;

public class ExtendedMetadata {
}
