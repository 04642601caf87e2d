/*
 * Describes the RecentsData entity to ObjectBox: its name, id and class, one Property per field,
 * the id property, the id getter and the cursor factory. The static Property fields serve as query
 * handles and as the source of the property ids that RecentsDataCursor copies into its own
 * statics. Each of them must match the model built in MyObjectBox.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecentsData". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecentsData_ implements EntityInfo<RecentsData> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "RecentsData";

    /**
     * Matches the entity id 1 given to RecentsData in MyObjectBox.
     */
    public static final int __ENTITY_ID = 1;

    public static final Class<RecentsData> __ENTITY_CLASS = RecentsData.class;

    public static final String __DB_NAME = "RecentsData";

    public static final CursorFactory<RecentsData> __CURSOR_FACTORY = new RecentsDataCursor.Factory();

    @Internal
    static final RecentsDataIdGetter __ID_GETTER = new RecentsDataIdGetter();

    /**
     * Must stay above the Property fields: statics initialize in text order, and each Property
     * below takes this instance, which would still be null if it were declared later.
     */
    public final static RecentsData_ __INSTANCE = new RecentsData_();

    /**
     * The arguments are the entity info, the ordinal in __ALL_PROPERTIES, the property id, the
     * Java type and the name; the trailing true and name mark id as the id property with its
     * database name.
     */
    public final static Property<RecentsData> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The second number must equal the property id given in MyObjectBox, for example profileId is
     * 2 in both; the first is its position in __ALL_PROPERTIES.
     */
    public final static Property<RecentsData> profileId =
        new Property<>(__INSTANCE, 1, 2, String.class, "profileId");

    public final static Property<RecentsData> state =
        new Property<>(__INSTANCE, 2, 3, int.class, "state");

    public final static Property<RecentsData> recentId =
        new Property<>(__INSTANCE, 3, 4, String.class, "recentId");

    public final static Property<RecentsData> refId =
        new Property<>(__INSTANCE, 4, 5, String.class, "refId");

    public final static Property<RecentsData> refType =
        new Property<>(__INSTANCE, 5, 6, String.class, "refType");

    public final static Property<RecentsData> category =
        new Property<>(__INSTANCE, 6, 7, String.class, "category");

    public final static Property<RecentsData> seriesId =
        new Property<>(__INSTANCE, 7, 8, String.class, "seriesId");

    public final static Property<RecentsData> sharedRefId =
        new Property<>(__INSTANCE, 8, 9, String.class, "sharedRefId");

    public final static Property<RecentsData> emFormat =
        new Property<>(__INSTANCE, 9, 10, String.class, "emFormat");

    public final static Property<RecentsData> currentStreamPosition =
        new Property<>(__INSTANCE, 10, 11, String.class, "currentStreamPosition");

    public final static Property<RecentsData> duration =
        new Property<>(__INSTANCE, 11, 12, String.class, "duration");

    public final static Property<RecentsData> percentCompleted =
        new Property<>(__INSTANCE, 12, 13, String.class, "percentCompleted");

    public final static Property<RecentsData> completed =
        new Property<>(__INSTANCE, 13, 14, boolean.class, "completed");

    public final static Property<RecentsData> creationTime =
        new Property<>(__INSTANCE, 14, 15, long.class, "creationTime");

    public final static Property<RecentsData> durationWatched =
        new Property<>(__INSTANCE, 15, 16, long.class, "durationWatched");

    /**
     * Listed in ordinal order, so each Property's first constructor number is its index here;
     * creating a generic array is what needs the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecentsData>[] __ALL_PROPERTIES = new Property[]{
        id,
        profileId,
        state,
        recentId,
        refId,
        refType,
        category,
        seriesId,
        sharedRefId,
        emFormat,
        currentStreamPosition,
        duration,
        percentCompleted,
        completed,
        creationTime,
        durationWatched
    };

    public final static Property<RecentsData> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RecentsData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RecentsData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecentsData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecentsData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentsData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class RecentsDataIdGetter implements IdGetter<RecentsData> {
        @Override
        public long getId(RecentsData object) {
            // Reads the id field directly; it is 0 for an object that has not been put yet.
            return object.id;
        }
    }

}
