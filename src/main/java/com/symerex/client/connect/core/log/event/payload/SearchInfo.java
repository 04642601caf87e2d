package com.symerex.client.connect.core.log.event.payload;

import app.remotelog.CachedJsonObject;

/**
 * Search details of an event; nothing in the app fills any in yet, so it is sent empty.
 */
public class SearchInfo extends CachedJsonObject {
}
