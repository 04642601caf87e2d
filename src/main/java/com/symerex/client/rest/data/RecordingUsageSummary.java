/*
 * Two primitive longs, so either one missing from the JSON reads as 0.
 */
package com.symerex.client.rest.data;

/**
 * How much recording time the user has and has used, in seconds; -1 allotted is unlimited.
 */
public class RecordingUsageSummary {
    public long time_alloted;
    public long time_used;
}
