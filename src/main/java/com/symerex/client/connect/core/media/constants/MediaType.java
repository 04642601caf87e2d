/*
 * Enumerates the media kinds; adding a constant anywhere but the end shifts the ordinals.
 */
package com.symerex.client.connect.core.media.constants;

/**
 * What kind of media a playback plays. The order is relied on: players are picked by ordinal
 * (LIVE 0, RECORDING 1, VOD 2).
 */
public enum MediaType {
    LIVE,
    RECORDING,
    VOD
}
