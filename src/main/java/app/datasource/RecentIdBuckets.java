/*
 * Sorts watched ids into per-type lists, keeping the order they arrived in.
 */
package app.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the ids of watched items by their reference type: on-demand (vod), recording, program and
 * channel. Other types are left out.
 */
public final class RecentIdBuckets {
    public final List<String> inventoryIds = new ArrayList<>();
    public final List<String> recordingIds = new ArrayList<>();
    public final List<String> programIds = new ArrayList<>();
    public final List<String> channelIds = new ArrayList<>();

    /**
     * Matching ignores case, so "VOD" and "vod" both go to inventoryIds. Duplicate ids are kept,
     * and any other or null refType is dropped without notice.
     */
    public void addItem(String refId, String refType) {
        if ("vod".equalsIgnoreCase(refType)) {
            inventoryIds.add(refId);
        } else if ("recording".equalsIgnoreCase(refType)) {
            recordingIds.add(refId);
        } else if ("program".equalsIgnoreCase(refType)) {
            programIds.add(refId);
        } else if ("channel".equalsIgnoreCase(refType)) {
            channelIds.add(refId);
        }
    }
}
