/*
 * Holds a start and an end in seconds that Gson fills from the client configuration; both stay 0
 * when their keys are absent, and the getters return them unchanged.
 */
package com.symerex.client.connect.core.media.data;

import com.google.gson.annotations.SerializedName;

/**
 * The range (seconds) a delayed fetch of a live program's catch-up information is spread over:
 * {"start_seconds": .., "end_seconds": ..} in the client configuration.
 */
public class LiveCatchupDelayRange {
    @SerializedName("start_seconds")
    public int startSeconds;
    @SerializedName("end_seconds")
    public int endSeconds;

    public int getStartSeconds() {
        return startSeconds;
    }

    public int getEndSeconds() {
        return endSeconds;
    }
}
