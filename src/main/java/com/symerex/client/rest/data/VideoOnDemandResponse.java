/*
 * Wraps the requested videos; an omitted list reads as empty, not null.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos on demand asked for by id.
 */
public class VideoOnDemandResponse {
    public List<VideoOnDemandData> vods = new ArrayList<>();
}
