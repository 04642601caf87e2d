/*
 * A plain ObjectBox entity: its public fields map one to one onto the stored properties, and the
 * two getters read creationTime and refId.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One stored watch-history entry of a profile: the fields of a recent list item, the profile it
 * belongs to and its state (1 while the entry is kept).
 */
@Entity
public class RecentsData {

    /**
     * Zero means the object is not stored yet; a put assigns the id and writes it back here.
     */
    @Id
    public long id;

    public String profileId;
    public int state;

    public String recentId;
    public String refId;
    public String refType;
    public String category;
    public String seriesId;
    public String sharedRefId;
    public String emFormat;
    public String currentStreamPosition;
    public String duration;
    public String percentCompleted;
    public boolean completed;
    public long creationTime;
    public long durationWatched;

    /**
     * The empty constructor is the one ObjectBox uses to create objects when it reads them.
     */
    public RecentsData() {
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getRefId() {
        return refId;
    }
}
