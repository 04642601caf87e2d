/*
 * Writes a RecentsData object into the store in one put made of three native collect calls, the
 * first flagged as the start and the last as complete. The property ids are read once from
 * RecentsData_ into static fields. A string property whose value is null is passed with id 0, so
 * it is left out of the stored object. The last call also carries the numeric and boolean
 * properties and returns the id the store assigned, which is written back into the entity.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for entity "RecentsData": writes the entity's properties into the store.
 */
public final class RecentsDataCursor extends Cursor<RecentsData> {
    @Internal
    static final class Factory implements CursorFactory<RecentsData> {
        @Override
        public Cursor<RecentsData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            // The store calls the factory to get a cursor bound to a transaction and a native
            // cursor handle.
            return new RecentsDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * getId reads ids through this getter from RecentsData_.
     */
    private static final RecentsData_.RecentsDataIdGetter ID_GETTER = RecentsData_.__ID_GETTER;

    private final static int __ID_profileId = RecentsData_.profileId.id;
    private final static int __ID_state = RecentsData_.state.id;
    private final static int __ID_recentId = RecentsData_.recentId.id;
    private final static int __ID_refId = RecentsData_.refId.id;
    private final static int __ID_refType = RecentsData_.refType.id;
    private final static int __ID_category = RecentsData_.category.id;
    private final static int __ID_seriesId = RecentsData_.seriesId.id;
    private final static int __ID_sharedRefId = RecentsData_.sharedRefId.id;
    private final static int __ID_emFormat = RecentsData_.emFormat.id;
    private final static int __ID_currentStreamPosition = RecentsData_.currentStreamPosition.id;
    private final static int __ID_duration = RecentsData_.duration.id;
    private final static int __ID_percentCompleted = RecentsData_.percentCompleted.id;
    private final static int __ID_completed = RecentsData_.completed.id;
    private final static int __ID_creationTime = RecentsData_.creationTime.id;
    private final static int __ID_durationWatched = RecentsData_.durationWatched.id;

    public RecentsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentsData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(RecentsData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(RecentsData entity) {
        String profileId = entity.profileId;
        // Id 0 tells the collect call to skip the slot, so a null profileId is not stored at all.
        int __id1 = profileId != null ? __ID_profileId : 0;
        String recentId = entity.recentId;
        int __id3 = recentId != null ? __ID_recentId : 0;
        String refId = entity.refId;
        int __id4 = refId != null ? __ID_refId : 0;
        String refType = entity.refType;
        int __id5 = refType != null ? __ID_refType : 0;

        // Each collect400000 call here takes four string slots, so the ten strings are split over
        // calls in groups of four, four and then three.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, profileId, __id3, recentId,
                __id4, refId, __id5, refType);

        String category = entity.category;
        int __id6 = category != null ? __ID_category : 0;
        String seriesId = entity.seriesId;
        int __id7 = seriesId != null ? __ID_seriesId : 0;
        String sharedRefId = entity.sharedRefId;
        int __id8 = sharedRefId != null ? __ID_sharedRefId : 0;
        String emFormat = entity.emFormat;
        int __id9 = emFormat != null ? __ID_emFormat : 0;

        collect400000(cursor, 0, 0,
                __id6, category, __id7, seriesId,
                __id8, sharedRefId, __id9, emFormat);

        String currentStreamPosition = entity.currentStreamPosition;
        int __id10 = currentStreamPosition != null ? __ID_currentStreamPosition : 0;
        String duration = entity.duration;
        int __id11 = duration != null ? __ID_duration : 0;
        String percentCompleted = entity.percentCompleted;
        int __id12 = percentCompleted != null ? __ID_percentCompleted : 0;

        // This call carries the last three strings with an empty fourth slot, then the two longs,
        // the int state, and completed as 1 or 0; slots passed as id 0 are skipped.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id10, currentStreamPosition, __id11, duration,
                __id12, percentCompleted, 0, null,
                __ID_creationTime, entity.creationTime, __ID_durationWatched, entity.durationWatched,
                0, 0, __ID_state, entity.state,
                __ID_completed, entity.completed ? 1 : 0, 0, 0,
                0, 0, 0, 0);

        // With the assigned id written back, a later put of the same object updates it instead of
        // inserting another.
        entity.id = __assignedId;

        return __assignedId;
    }

}
