/*
 * Wraps Collections.singletonMap, so the map cannot be changed and put throws
 * UnsupportedOperationException.
 */
package com.symerex.client.connect.core.util;

import java.util.Collections;
import java.util.Map;

/**
 * Read-only maps.
 */
public final class ImmutableMap {
    private ImmutableMap() {
    }

    /** A read-only map of one entry. */
    public static <K, V> Map<K, V> of(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
