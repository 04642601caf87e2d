/*
 * Holds a hinted member's ref type and id, when it starts, and its runtime.
 */
package com.symerex.client.rest.data.sharedref;

/**
 * A member of a shared reference the server points out (hints) by ref type and id.
 */
public class HintedAssetRef {
    public String ref_type;
    public String ref_id;
    public long start_time;
    /** The member's running time, in seconds. */
    public long runtime;
}
