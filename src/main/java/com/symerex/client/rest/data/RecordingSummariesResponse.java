/*
 * The Recording list starts empty, so a page that omits it reads as zero recordings.
 * next_page_cursor stays null when the key is absent.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's recordings; next_page_cursor asks for the page after it and is
 * empty on the last page.
 */
public class RecordingSummariesResponse {
    public List<Recording> recording_summaries = new ArrayList<>();
    public String next_page_cursor;
}
