/*
 * One purchase entry with plain long times and durations, read by name. The purchase id is an int,
 * and sku_ids starts as an empty list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One purchase of the user: the offer bought, its state and its (trial) times.
 */
public class PurchasedData {
    public int id;
    public String offer_id;
    public String type;
    public String offer_type;
    public long created_time;
    public long remaining_duration;
    public String status;
    public boolean has_trial;
    public long trial_remaining_duration;
    public long trial_start_time;
    public long trial_end_time;
    public long scheduled_start_time;
    public List<String> sku_ids = new ArrayList<>();
}
