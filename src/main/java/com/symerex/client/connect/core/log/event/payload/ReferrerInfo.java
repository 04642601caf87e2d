package com.symerex.client.connect.core.log.event.payload;

import app.remotelog.CachedJsonObject;

/**
 * What led the user to the content; nothing in the app fills any in yet, so it is sent empty.
 */
public class ReferrerInfo extends CachedJsonObject {
}
