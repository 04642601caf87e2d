/*
 * Produces the ObjectBox store builder for the on-device recording database. builder() hands
 * ObjectBox a serialised model, made by getModel and buildEntityRecording, together with the
 * Recording_ entity info that supplies the cursor factory and id getter. The model's properties
 * must line up with Recording_ and RecordingCursor, with the same names and the same ids 1 to 30.
 * A change to one of the three without the others leaves the stored schema and the write path out
 * of step.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with the recording database, in the form ObjectBox generates it: the
 * model of the stored {@link Recording}.
 */
public class MyObjectBox {

    /**
     * Callers finish the returned builder, for example with build(), to open the store. Each call
     * builds a fresh model byte array.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers the entity info so ObjectBox can create RecordingCursor instances and read
        // objectBoxId through Recording_'s id getter.
        builder.entity(Recording_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Declares entity 1 as the last entity id with its uid. Both must match the id given to
        // Recording in buildEntityRecording.
        modelBuilder.lastEntityId(1, 2910372306768966038L);
        // There are no indexes or relations in this model, so both last ids are 0.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityRecording(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityRecording(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Recording");
        // Property ids run from 1 to 30, so the last property id is 30, carrying the same uid as
        // is_startover_enabled below.
        entityBuilder.id(1, 2910372306768966038L).lastPropertyId(30, 8085362369134782254L);
        // ObjectBox creates Recording objects through their no-arg constructor and then sets the
        // fields, so Recording must keep such a constructor.
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // objectBoxId is the ID-flagged long key. RecordingCursor.put passes it in and writes the
        // assigned value back.
        entityBuilder.property("objectBoxId", PropertyType.Long).id(1, 766665443629958082L)
                .flags(PropertyFlags.ID);
        // The string properties carry no NOT_NULL flag because a null string is skipped on put,
        // with its property id passed as 0.
        entityBuilder.property("id", PropertyType.String).id(2, 450300143492886342L);
        entityBuilder.property("program_id", PropertyType.String).id(3, 1621885747845708660L);
        entityBuilder.property("channel_id", PropertyType.String).id(4, 8472532718919884922L);
        entityBuilder.property("backend_channel_id", PropertyType.String).id(5, 850787288743787327L);
        entityBuilder.property("series_id", PropertyType.String).id(6, 7627946686025571050L);
        entityBuilder.property("series_name", PropertyType.String).id(7, 662795951160843176L);
        entityBuilder.property("shared_ref_id", PropertyType.String).id(8, 5159408345762219815L);
        entityBuilder.property("profile_id", PropertyType.String).id(9, 8566253836224260223L);
        entityBuilder.property("name", PropertyType.String).id(10, 1151811519628525243L);
        entityBuilder.property("description", PropertyType.String).id(11, 5783543969328653796L);
        entityBuilder.property("media_id", PropertyType.String).id(12, 8599966678206856062L);
        entityBuilder.property("ref_type", PropertyType.String).id(13, 406750402142561048L);
        entityBuilder.property("ref_id", PropertyType.String).id(14, 3852781926834890572L);
        entityBuilder.property("season_number", PropertyType.String).id(15, 7279886972564528233L);
        entityBuilder.property("episode_number", PropertyType.String).id(16, 1670273699064794767L);
        entityBuilder.property("recording_status", PropertyType.String).id(17, 1824566967665253677L);
        entityBuilder.property("post_roll_duration", PropertyType.String).id(18, 6305602623246337921L);
        entityBuilder.property("sku_id", PropertyType.String).id(19, 8200497864828427225L);
        entityBuilder.property("rec_uid", PropertyType.String).id(20, 4919063012395897099L);
        entityBuilder.property("_category", PropertyType.String).id(21, 5898199913107171560L);
        // The long and boolean properties are NOT_NULL since they map to Java primitives, which
        // always hold a value (0 or false when unset).
        entityBuilder.property("start_time", PropertyType.Long).id(22, 7085733495113947709L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("end_time", PropertyType.Long).id(23, 8839926158516797873L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_start_time", PropertyType.Long).id(24, 6215462341515225260L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_end_time", PropertyType.Long).id(25, 5339582342145725531L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("expiry_time", PropertyType.Long).id(26, 1117811474111971941L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("original_air_date", PropertyType.Long).id(27, 4278549386997320022L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("creation_time", PropertyType.Long).id(28, 6479913586907105904L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("is_catchup_enabled", PropertyType.Bool).id(29, 6874091287386189356L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("is_startover_enabled", PropertyType.Bool).id(30, 8085362369134782254L)
                .flags(PropertyFlags.NOT_NULL);

        // Closes the entity definition before getModel turns the builder into bytes.
        entityBuilder.entityDone();
    }

}
