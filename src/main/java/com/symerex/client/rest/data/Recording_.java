/*
 * Describes the stored Recording to ObjectBox at run time. Each static Property pairs a zero-based
 * position with the model property id used by MyObjectBox, its Java type and its column name, and
 * __ALL_PROPERTIES lists them in position order. The EntityInfo getters hand these constants, the
 * RecordingCursor factory and the id getter to the store. RecordingCursor reads its column ids
 * from the same properties, so a field added to Recording must be added here, in the cursor and in
 * the model together.
 */
package com.symerex.client.rest.data;

import com.symerex.client.rest.data.RecordingCursor.Factory;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties of the stored {@link Recording}, in the form ObjectBox generates them: the queries of
 * the recording database name them (category, start time, recording start time), and the cursor
 * writes them. The list fields of a recording are not stored.
 */
public final class Recording_ implements EntityInfo<Recording> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "Recording";

    /**
     * Must equal entity id 1, which MyObjectBox's model declares for Recording.
     */
    public static final int __ENTITY_ID = 1;

    public static final Class<Recording> __ENTITY_CLASS = Recording.class;

    /**
     * The database name matches the entity name, so the stored entity is also called Recording.
     */
    public static final String __DB_NAME = "Recording";

    /**
     * One shared factory, which ObjectBox uses to create a RecordingCursor whenever a transaction
     * needs one.
     */
    public static final CursorFactory<Recording> __CURSOR_FACTORY = new Factory();

    /**
     * Shared id getter. RecordingCursor keeps a reference to this same instance.
     */
    @Internal
    static final RecordingIdGetter __ID_GETTER = new RecordingIdGetter();

    /**
     * __INSTANCE is declared before the properties because each Property constructor receives it.
     * Static fields initialise in text order, so moving this line below them would hand each
     * property null.
     */
    public final static Recording_ __INSTANCE = new Recording_();
    /**
     * Position 0 and model id 1, with the id flag set to true, which marks this as the key
     * property returned by getIdProperty.
     */
    public final static io.objectbox.Property<Recording> objectBoxId =
        new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "objectBoxId", true, "objectBoxId");
    /**
     * Each position is one below its model id; for example, id has position 1 and model id 2,
     * matching the id 2 given to "id" in MyObjectBox.
     */
    public final static io.objectbox.Property<Recording> id =
        new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "id");
    public final static io.objectbox.Property<Recording> program_id =
        new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "program_id");
    public final static io.objectbox.Property<Recording> channel_id =
        new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "channel_id");
    public final static io.objectbox.Property<Recording> backend_channel_id =
        new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "backend_channel_id");
    public final static io.objectbox.Property<Recording> series_id =
        new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "series_id");
    public final static io.objectbox.Property<Recording> series_name =
        new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "series_name");
    public final static io.objectbox.Property<Recording> shared_ref_id =
        new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "shared_ref_id");
    public final static io.objectbox.Property<Recording> profile_id =
        new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "profile_id");
    public final static io.objectbox.Property<Recording> name =
        new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "name");
    public final static io.objectbox.Property<Recording> description =
        new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "description");
    public final static io.objectbox.Property<Recording> media_id =
        new io.objectbox.Property<>(__INSTANCE, 11, 12, String.class, "media_id");
    public final static io.objectbox.Property<Recording> ref_type =
        new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "ref_type");
    public final static io.objectbox.Property<Recording> ref_id =
        new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "ref_id");
    public final static io.objectbox.Property<Recording> season_number =
        new io.objectbox.Property<>(__INSTANCE, 14, 15, String.class, "season_number");
    public final static io.objectbox.Property<Recording> episode_number =
        new io.objectbox.Property<>(__INSTANCE, 15, 16, String.class, "episode_number");
    public final static io.objectbox.Property<Recording> recording_status =
        new io.objectbox.Property<>(__INSTANCE, 16, 17, String.class, "recording_status");
    public final static io.objectbox.Property<Recording> post_roll_duration =
        new io.objectbox.Property<>(__INSTANCE, 17, 18, String.class, "post_roll_duration");
    public final static io.objectbox.Property<Recording> sku_id =
        new io.objectbox.Property<>(__INSTANCE, 18, 19, String.class, "sku_id");
    public final static io.objectbox.Property<Recording> rec_uid =
        new io.objectbox.Property<>(__INSTANCE, 19, 20, String.class, "rec_uid");
    /**
     * _category keeps its leading underscore so its name matches both the Recording field and the
     * model property.
     */
    public final static io.objectbox.Property<Recording> _category =
        new io.objectbox.Property<>(__INSTANCE, 20, 21, String.class, "_category");
    /**
     * From here on, the properties are primitive longs and booleans, matching the NOT_NULL flags
     * set in the model.
     */
    public final static io.objectbox.Property<Recording> start_time =
        new io.objectbox.Property<>(__INSTANCE, 21, 22, long.class, "start_time");
    public final static io.objectbox.Property<Recording> end_time =
        new io.objectbox.Property<>(__INSTANCE, 22, 23, long.class, "end_time");
    public final static io.objectbox.Property<Recording> recording_start_time =
        new io.objectbox.Property<>(__INSTANCE, 23, 24, long.class, "recording_start_time");
    public final static io.objectbox.Property<Recording> recording_end_time =
        new io.objectbox.Property<>(__INSTANCE, 24, 25, long.class, "recording_end_time");
    public final static io.objectbox.Property<Recording> expiry_time =
        new io.objectbox.Property<>(__INSTANCE, 25, 26, long.class, "expiry_time");
    public final static io.objectbox.Property<Recording> original_air_date =
        new io.objectbox.Property<>(__INSTANCE, 26, 27, long.class, "original_air_date");
    public final static io.objectbox.Property<Recording> creation_time =
        new io.objectbox.Property<>(__INSTANCE, 27, 28, long.class, "creation_time");
    public final static io.objectbox.Property<Recording> is_catchup_enabled =
        new io.objectbox.Property<>(__INSTANCE, 28, 29, boolean.class, "is_catchup_enabled");
    public final static io.objectbox.Property<Recording> is_startover_enabled =
        new io.objectbox.Property<>(__INSTANCE, 29, 30, boolean.class, "is_startover_enabled");
    /**
     * The suppression is needed because Java cannot create an array of the generic
     * Property<Recording> type directly. The entries must follow positions 0 to 29 in order.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<Recording>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        objectBoxId,
        id,
        program_id,
        channel_id,
        backend_channel_id,
        series_id,
        series_name,
        shared_ref_id,
        profile_id,
        name,
        description,
        media_id,
        ref_type,
        ref_id,
        season_number,
        episode_number,
        recording_status,
        post_roll_duration,
        sku_id,
        rec_uid,
        _category,
        start_time,
        end_time,
        recording_start_time,
        recording_end_time,
        expiry_time,
        original_air_date,
        creation_time,
        is_catchup_enabled,
        is_startover_enabled
    };

    /**
     * The key property, which is the same object as objectBoxId.
     */
    public final static io.objectbox.Property<Recording> __ID_PROPERTY = objectBoxId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Recording> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<Recording>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Recording> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Recording> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Recording> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class RecordingIdGetter implements IdGetter<Recording> {
        @Override
        public long getId(Recording object) {
            return object.objectBoxId;
        }
    }

}
