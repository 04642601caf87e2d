package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's watch history, newest first.
 */
public class RecentsResponse {
    public List<RecentsListItem> recentlist_items = new ArrayList<>();
}
