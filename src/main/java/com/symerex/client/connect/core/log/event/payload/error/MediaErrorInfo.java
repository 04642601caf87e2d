package com.symerex.client.connect.core.log.event.payload.error;

import app.remotelog.CachedJsonObject;

/**
 * Media details of an error event; nothing in the app fills any in yet, so it is sent empty.
 */
public class MediaErrorInfo extends CachedJsonObject {
}
