/*
 * Holds a replay kind enum and a raw list of playback options whose element type is not declared.
 */
package com.symerex.client.connect.core.models;

import java.util.List;

/**
 * The ways the live program can be replayed: how (start over, catch-up, or not at all) and the
 * sources to replay it from.
 */
public class StartOverPlaybackOptionModel {
    public enum ReplayType {
        NONE,
        START_OVER,
        CATCHUP
    }

    public List playbackOptions;
}
