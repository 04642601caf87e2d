/*
 * Turns one Recording into a put on the recording database. Recording_ hands the Factory to
 * ObjectBox, which calls createCursor for a transaction. put then reads every stored field, sends
 * them in batches through the collect calls, and copies the id the store assigns back into
 * objectBoxId. The column ids come from Recording_, so this class, Recording_ and the model in
 * MyObjectBox must change together.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a {@link Recording} into the recording database, in the form ObjectBox generates it.
 */
public final class RecordingCursor extends Cursor<Recording> {
    @Internal
    static final class Factory implements CursorFactory<Recording> {
        @Override
        public Cursor<Recording> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecordingCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The same id getter instance Recording_ exposes, which returns objectBoxId.
     */
    private static final Recording_.RecordingIdGetter ID_GETTER = Recording_.__ID_GETTER;

    /**
     * Property ids are copied once into constants, and put passes them to the collect calls to say
     * which column each value fills; for example, id maps to 2 and _category to 21.
     */
    private final static int __ID_id = Recording_.id.id;
    private final static int __ID_program_id = Recording_.program_id.id;
    private final static int __ID_channel_id = Recording_.channel_id.id;
    private final static int __ID_backend_channel_id = Recording_.backend_channel_id.id;
    private final static int __ID_series_id = Recording_.series_id.id;
    private final static int __ID_series_name = Recording_.series_name.id;
    private final static int __ID_shared_ref_id = Recording_.shared_ref_id.id;
    private final static int __ID_profile_id = Recording_.profile_id.id;
    private final static int __ID_name = Recording_.name.id;
    private final static int __ID_description = Recording_.description.id;
    private final static int __ID_media_id = Recording_.media_id.id;
    private final static int __ID_ref_type = Recording_.ref_type.id;
    private final static int __ID_ref_id = Recording_.ref_id.id;
    private final static int __ID_season_number = Recording_.season_number.id;
    private final static int __ID_episode_number = Recording_.episode_number.id;
    private final static int __ID_recording_status = Recording_.recording_status.id;
    private final static int __ID_post_roll_duration = Recording_.post_roll_duration.id;
    private final static int __ID_sku_id = Recording_.sku_id.id;
    private final static int __ID_rec_uid = Recording_.rec_uid.id;
    private final static int __ID__category = Recording_._category.id;
    private final static int __ID_start_time = Recording_.start_time.id;
    private final static int __ID_end_time = Recording_.end_time.id;
    private final static int __ID_recording_start_time = Recording_.recording_start_time.id;
    private final static int __ID_recording_end_time = Recording_.recording_end_time.id;
    private final static int __ID_expiry_time = Recording_.expiry_time.id;
    private final static int __ID_original_air_date = Recording_.original_air_date.id;
    private final static int __ID_creation_time = Recording_.creation_time.id;
    private final static int __ID_is_catchup_enabled = Recording_.is_catchup_enabled.id;
    private final static int __ID_is_startover_enabled = Recording_.is_startover_enabled.id;

    public RecordingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Recording_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Recording entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(Recording entity) {
        // Each string is paired with its property id only when it is non-null. A 0 id makes the
        // collect call skip that slot, so null strings are left out of the row instead of being
        // stored.
        String id = entity.id;
        int __id_id = id != null ? __ID_id : 0;
        String program_id = entity.program_id;
        int __id_program_id = program_id != null ? __ID_program_id : 0;
        String channel_id = entity.channel_id;
        int __id_channel_id = channel_id != null ? __ID_channel_id : 0;
        String backend_channel_id = entity.backend_channel_id;
        int __id_backend_channel_id = backend_channel_id != null ? __ID_backend_channel_id : 0;
        String series_id = entity.series_id;
        int __id_series_id = series_id != null ? __ID_series_id : 0;
        String series_name = entity.series_name;
        int __id_series_name = series_name != null ? __ID_series_name : 0;
        String shared_ref_id = entity.shared_ref_id;
        int __id_shared_ref_id = shared_ref_id != null ? __ID_shared_ref_id : 0;
        String profile_id = entity.profile_id;
        int __id_profile_id = profile_id != null ? __ID_profile_id : 0;
        String name = entity.name;
        int __id_name = name != null ? __ID_name : 0;
        String description = entity.description;
        int __id_description = description != null ? __ID_description : 0;
        String media_id = entity.media_id;
        int __id_media_id = media_id != null ? __ID_media_id : 0;
        String ref_type = entity.ref_type;
        int __id_ref_type = ref_type != null ? __ID_ref_type : 0;
        String ref_id = entity.ref_id;
        int __id_ref_id = ref_id != null ? __ID_ref_id : 0;
        String season_number = entity.season_number;
        int __id_season_number = season_number != null ? __ID_season_number : 0;
        String episode_number = entity.episode_number;
        int __id_episode_number = episode_number != null ? __ID_episode_number : 0;
        String recording_status = entity.recording_status;
        int __id_recording_status = recording_status != null ? __ID_recording_status : 0;
        String post_roll_duration = entity.post_roll_duration;
        int __id_post_roll_duration = post_roll_duration != null ? __ID_post_roll_duration : 0;
        String sku_id = entity.sku_id;
        int __id_sku_id = sku_id != null ? __ID_sku_id : 0;
        String rec_uid = entity.rec_uid;
        int __id_rec_uid = rec_uid != null ? __ID_rec_uid : 0;
        String _category = entity._category;
        int __id__category = _category != null ? __ID__category : 0;

        // The first batch carries PUT_FLAG_FIRST to start the put. Each collect400000 call takes
        // four id and string pairs, so the 20 strings need five calls.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_id, id, __id_program_id, program_id, __id_channel_id, channel_id, __id_backend_channel_id, backend_channel_id);

        // Later batches pass flag 0 and key 0, only adding columns to the put already under way.
        collect400000(cursor, 0, 0,
                __id_series_id, series_id, __id_series_name, series_name, __id_shared_ref_id, shared_ref_id, __id_profile_id, profile_id);

        collect400000(cursor, 0, 0,
                __id_name, name, __id_description, description, __id_media_id, media_id, __id_ref_type, ref_type);

        collect400000(cursor, 0, 0,
                __id_ref_id, ref_id, __id_season_number, season_number, __id_episode_number, episode_number, __id_recording_status, recording_status);

        collect400000(cursor, 0, 0,
                __id_post_roll_duration, post_roll_duration, __id_sku_id, sku_id, __id_rec_uid, rec_uid, __id__category, _category);

        // The longs are primitives and need no null check, so their ids are passed directly. The
        // seven longs fill one batch of four and a second of three.
        collect004000(cursor, 0, 0,
                __ID_start_time, entity.start_time, __ID_end_time, entity.end_time, __ID_recording_start_time, entity.recording_start_time, __ID_recording_end_time, entity.recording_end_time);

        // The fourth slot is padded with id 0 and value 0, so it writes nothing.
        collect004000(cursor, 0, 0,
                __ID_expiry_time, entity.expiry_time, __ID_original_air_date, entity.original_air_date, __ID_creation_time, entity.creation_time, 0, 0);

        // The last call passes the current objectBoxId and PUT_FLAG_COMPLETE, which ends the put
        // and returns the key. All its unused slots carry id 0, and the two booleans go in as 1 or
        // 0.
        long __assignedId = collect313311(cursor, entity.objectBoxId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                0, 0, 0, 0, 0, 0,
                __ID_is_catchup_enabled, entity.is_catchup_enabled ? 1 : 0, __ID_is_startover_enabled, entity.is_startover_enabled ? 1 : 0, 0, 0,
                0, 0, 0, 0);

        // Writing the key back makes a later put of the same object update that row instead of
        // inserting a new one. For example, a new recording with objectBoxId 0 gets 5 back, and
        // the next put passes 5.
        entity.objectBoxId = __assignedId;

        return __assignedId;
    }

}
