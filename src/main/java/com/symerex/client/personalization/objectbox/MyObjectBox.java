/*
 * Describes the store's schema to ObjectBox in code and hands back a store builder. getModel
 * records the last entity, index and relation ids and defines the single RecentsData entity with
 * its sixteen properties. It then serializes the model to bytes, which builder() passes to a
 * BoxStoreBuilder together with the RecentsData_ entity info. This model, RecentsData and
 * RecentsData_ must agree on every property name, id and type.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with the ObjectBox store of the watch history; call {@link #builder()}
 * to build a {@link BoxStore}.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes are rebuilt on each call; callers set options and call build() on the
        // returned builder.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(RecentsData_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each id is a pair of a sequential id and a long uid; the last-entity pair must equal the
        // pair given to the highest entity defined below, here RecentsData with id 1.
        modelBuilder.lastEntityId(1, 2810372306768966038L);
        // Zero for indexes and relations, since the model defines neither.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityRecentsData(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityRecentsData(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("RecentsData");
        // lastPropertyId repeats the pair of durationWatched, the property with the highest id,
        // 16.
        entityBuilder.id(1, 2810372306768966038L).lastPropertyId(16, 1570273699064794767L);
        // ObjectBox creates RecentsData objects through their no-argument constructor.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // The ID flag makes this the object id that a put assigns.
        entityBuilder.property("id", PropertyType.Long).id(1, 666665443629958082L)
            .flags(PropertyFlags.ID);
        entityBuilder.property("profileId", PropertyType.String).id(2, 350300143492886342L);
        // NOT_NULL marks the primitive int, boolean and long properties; the string properties
        // carry no flag and may be null.
        entityBuilder.property("state", PropertyType.Int).id(3, 1521885747845708660L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recentId", PropertyType.String).id(4, 8372532718919884922L);
        entityBuilder.property("refId", PropertyType.String).id(5, 750787288743787327L);
        entityBuilder.property("refType", PropertyType.String).id(6, 7527946686025571050L);
        entityBuilder.property("category", PropertyType.String).id(7, 562795951160843176L);
        entityBuilder.property("seriesId", PropertyType.String).id(8, 5059408345762219815L);
        entityBuilder.property("sharedRefId", PropertyType.String).id(9, 8466253836224260223L);
        entityBuilder.property("emFormat", PropertyType.String).id(10, 1051811519628525243L);
        entityBuilder.property("currentStreamPosition", PropertyType.String).id(11, 5683543969328653796L);
        entityBuilder.property("duration", PropertyType.String).id(12, 8499966678206856062L);
        entityBuilder.property("percentCompleted", PropertyType.String).id(13, 306750402142561048L);
        entityBuilder.property("completed", PropertyType.Bool).id(14, 3752781926834890572L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("creationTime", PropertyType.Long).id(15, 7179886972564528233L)
            .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("durationWatched", PropertyType.Long).id(16, 1570273699064794767L)
            .flags(PropertyFlags.NOT_NULL);

        // Closes the entity so that build() can serialize the model.
        entityBuilder.entityDone();
    }


}
