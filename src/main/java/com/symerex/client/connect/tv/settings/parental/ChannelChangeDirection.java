/*
 * Two-valued enum naming which way a channel change moves.
 */
package com.symerex.client.connect.tv.settings.parental;

/**
 * Channel change direction.
 */
public enum ChannelChangeDirection {
        DIRECTION_UP, DIRECTION_DOWN
    }
