/*
 * Enumerates auth platforms, with SYMEREX as its single constant.
 */
package com.symerex.client.connect.core.log.event.payload;

/**
 * Auth platform.
 */
public enum AuthPlatform {
    SYMEREX,
}
