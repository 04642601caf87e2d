/*
 * Lists three stream transports as plain constants without fields or behaviour.
 */
package com.symerex.client.connect.core.media.constants;

/**
 * Constants carry no values, so their names are their identity.
 */
public enum MediaTransport {
    HLS5,
    FMP4,
    DASH;

    MediaTransport() {
    }
}
