/*
 * Maps program entries of the GDPROGRAM_DATA table to GDProgramData objects and back, as a
 * greenDAO data access object. Writes go through either bindValues overload, which fill 56
 * statement slots from the entity's fields in column order. Reads go through readEntity, which
 * rebuilds an entity from cursor columns in that same order. List-valued fields pass through one
 * converter instance per column, which turns the list into a single string on write and back into
 * a list on read. The Properties ordinals, both binders and readEntity share one column order, so
 * all four must change together; after an insert, updateKeyAfterInsert puts the new row id into
 * _id.
 */
package com.symerex.client.connect.core.epg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.OfferInfo;

import app.epg.guide.DaoSession;
import app.epg.guide.GDProgramData;
import app.epg.guide.Converters.ExtendedMetaDataListConverter;
import app.epg.guide.Converters.ImageDataListConverter;
import app.epg.guide.Converters.OfferInfoListConverter;
import app.epg.guide.Converters.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;

/**
 * DAO for table "GDPROGRAM_DATA".
*/
public class GDProgramDataDao extends AbstractDao {

    /**
     * Name of the SQLite table behind every statement this DAO runs; the column names in
     * Properties below belong to this table.
     */
    public static final String TABLENAME = "GDPROGRAM_DATA";

    /**
     * Properties of entity GDProgramData: ordinal, type, property name and column name of each column.
    */
    public static class Properties {
        /**
         * Only _id has the primary-key flag set to true. Its boxed Long type lets an unsaved
         * entity carry a null key, and hasKey, getKey and both binders rely on that null.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The first argument of each Property is its ordinal. readEntity adds it to the cursor
         * offset and the binders add one to it, so ordinal 1 here is read at offset + 1 and bound
         * to slot 2.
         */
        public final static Property BatchId = new Property(1, String.class, "batchId", false, "BATCH_ID");
        /**
         * This id string is a separate, ordinary nullable column with no key flag; it is not the
         * numeric _id key.
         */
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Shared_ref_id = new Property(6, String.class, "shared_ref_id", false, "SHARED_REF_ID");
        /**
         * Primitive long columns such as start_time have no null state in the entity, so the
         * binders always write them and readEntity reads them without an isNull check.
         */
        public final static Property Start_time = new Property(7, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(8, long.class, "end_time", false, "END_TIME");
        public final static Property Expires = new Property(9, long.class, "expires", false, "EXPIRES");
        public final static Property Start_of_availability = new Property(10, long.class, "start_of_availability", false, "START_OF_AVAILABILITY");
        public final static Property Duration = new Property(11, long.class, "duration", false, "DURATION");
        /**
         * Boolean columns are stored as integers: true is bound as 1 and false as 0, and
         * readEntity turns any nonzero stored value back into true.
         */
        public final static Property Allow_recording = new Property(12, boolean.class, "allow_recording", false, "ALLOW_RECORDING");
        public final static Property Thumbnail_id = new Property(13, String.class, "thumbnail_id", false, "THUMBNAIL_ID");
        public final static Property Is_episode = new Property(14, boolean.class, "is_episode", false, "IS_EPISODE");
        public final static Property Is_live = new Property(15, boolean.class, "is_live", false, "IS_LIVE");
        public final static Property Channel_id = new Property(16, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Year = new Property(17, String.class, "year", false, "YEAR");
        public final static Property Is_repeat = new Property(18, boolean.class, "is_repeat", false, "IS_REPEAT");
        public final static Property Series_id = new Property(19, String.class, "series_id", false, "SERIES_ID");
        public final static Property Series_name = new Property(20, String.class, "series_name", false, "SERIES_NAME");
        public final static Property Series_description = new Property(21, String.class, "series_description", false, "SERIES_DESCRIPTION");
        public final static Property Episode_id = new Property(22, String.class, "episode_id", false, "EPISODE_ID");
        public final static Property Original_air_date = new Property(23, long.class, "original_air_date", false, "ORIGINAL_AIR_DATE");
        public final static Property Letter_box = new Property(24, boolean.class, "letter_box", false, "LETTER_BOX");
        public final static Property Child_protection_rating = new Property(25, String.class, "child_protection_rating", false, "CHILD_PROTECTION_RATING");
        /**
         * This is the only int-typed column; the binders widen it to long and readEntity reads it
         * back with getInt.
         */
        public final static Property Parental_control_minimum_age = new Property(26, int.class, "parental_control_minimum_age", false, "PARENTAL_CONTROL_MINIMUM_AGE");
        public final static Property Is_location_chk_reqd = new Property(27, boolean.class, "is_location_chk_reqd", false, "IS_LOCATION_CHK_REQD");
        public final static Property Is_catchup_enabled = new Property(28, boolean.class, "is_catchup_enabled", false, "IS_CATCHUP_ENABLED");
        public final static Property Is_startover_enabled = new Property(29, boolean.class, "is_startover_enabled", false, "IS_STARTOVER_ENABLED");
        public final static Property Catchup_duration = new Property(30, long.class, "catchup_duration", false, "CATCHUP_DURATION");
        public final static Property Is_timeshift_enabled = new Property(31, boolean.class, "is_timeshift_enabled", false, "IS_TIMESHIFT_ENABLED");
        public final static Property Timeshift_duration = new Property(32, long.class, "timeshift_duration", false, "TIMESHIFT_DURATION");
        public final static Property Is_recording_enabled = new Property(33, boolean.class, "is_recording_enabled", false, "IS_RECORDING_ENABLED");
        public final static Property Suspension_time = new Property(34, long.class, "suspension_time", false, "SUSPENSION_TIME");
        public final static Property Linked_channel_number = new Property(35, long.class, "linked_channel_number", false, "LINKED_CHANNEL_NUMBER");
        public final static Property Episode_number = new Property(36, String.class, "episode_number", false, "EPISODE_NUMBER");
        public final static Property Season_number = new Property(37, String.class, "season_number", false, "SEASON_NUMBER");
        /**
         * From ordinal 38 on, several String-typed columns hold whole lists. The converters below
         * turn each list into one string for storage, which is why the property type here is
         * String and not List.
         */
        public final static Property Provider_networks = new Property(38, String.class, "provider_networks", false, "PROVIDER_NETWORKS");
        public final static Property Sku_ids = new Property(39, String.class, "sku_ids", false, "SKU_IDS");
        public final static Property Thumbnail_formats = new Property(40, String.class, "thumbnail_formats", false, "THUMBNAIL_FORMATS");
        public final static Property Genre_list = new Property(41, String.class, "genre_list", false, "GENRE_LIST");
        public final static Property Video_flags = new Property(42, String.class, "video_flags", false, "VIDEO_FLAGS");
        public final static Property Category = new Property(43, String.class, "category", false, "CATEGORY");
        public final static Property Drm_rights = new Property(44, String.class, "drm_rights", false, "DRM_RIGHTS");
        public final static Property Actors_list = new Property(45, String.class, "actors_list", false, "ACTORS_LIST");
        /**
         * Images, offers and extended metadata hold lists of richer objects rather than strings,
         * but they are still declared as String columns because their converters store each list
         * as one string.
         */
        public final static Property Images = new Property(46, String.class, "images", false, "IMAGES");
        public final static Property Offers = new Property(47, String.class, "offers", false, "OFFERS");
        public final static Property Audio_lang = new Property(48, String.class, "audio_lang", false, "AUDIO_LANG");
        public final static Property Subcategory = new Property(49, String.class, "subcategory", false, "SUBCATEGORY");
        public final static Property Extended_metadata_attribute = new Property(50, String.class, "extended_metadata_attribute", false, "EXTENDED_METADATA_ATTRIBUTE");
        public final static Property Media_aspect_ratio = new Property(51, String.class, "media_aspect_ratio", false, "MEDIA_ASPECT_RATIO");
        public final static Property Tms_id = new Property(52, String.class, "tms_id", false, "TMS_ID");
        public final static Property Sport = new Property(53, String.class, "sport", false, "SPORT");
        public final static Property Organization = new Property(54, String.class, "organization", false, "ORGANIZATION");
        /**
         * Ordinal 55 is the last column; it is bound to slot 56 and read at offset + 55. A new
         * column would take ordinal 56 and slot 57.
         */
        public final static Property Regions = new Property(55, String.class, "regions", false, "REGIONS");
    }

    /**
     * There is one converter per list column. Each instance is used by both binders and by
     * readEntity, so the write and the read of a column always go through the same converter.
     */
    public final StringListConverter providerNetworksConverter = new StringListConverter();
    public final StringListConverter skuIdsConverter = new StringListConverter();
    public final StringListConverter thumbnailFormatsConverter = new StringListConverter();
    public final StringListConverter genreListConverter = new StringListConverter();
    public final StringListConverter videoFlagsConverter = new StringListConverter();
    public final StringListConverter categoryConverter = new StringListConverter();
    public final StringListConverter drmRightsConverter = new StringListConverter();
    public final StringListConverter actorsListConverter = new StringListConverter();
    /**
     * Images, offers and extended metadata each get their own converter class, since their element
     * types differ from the plain string lists around them.
     */
    public final ImageDataListConverter imagesConverter = new ImageDataListConverter();
    public final OfferInfoListConverter offersConverter = new OfferInfoListConverter();
    public final ExtendedMetaDataListConverter extendedMetadataConverter = new ExtendedMetaDataListConverter();
    /**
     * The regions converter is declared last and serves the last column, ordinal 55.
     */
    public final StringListConverter regionsConverter = new StringListConverter();


    /**
     * Passes the table configuration and the owning session to the greenDAO base class. The
     * converter fields are set by their initializers only after super returns.
     */
    public GDProgramDataDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Writes every column of a GDProgramData into a compiled Android SQLite statement. The object
     * must be a GDProgramData, or the cast below throws ClassCastException.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, Object object) {
        GDProgramData entity = (GDProgramData) object;
        // Clearing first matters because a compiled statement can be reused for several entities.
        // A null field is skipped rather than bound, so without this step it would keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind slots are 1-based and equal the column ordinal plus one: _id (ordinal 0) goes to
        // slot 1, regions (ordinal 55) to slot 56. Adding or reordering a column means shifting
        // every later slot here, in the DatabaseStatement bindValues and in readEntity.
        Long _id = entity._id;
        if (_id != null) {
            // A null _id leaves slot 1 unbound, so the database chooses the key on insert;
            // updateKeyAfterInsert then stores the row id it returns.
            stmt.bindLong(1, _id);
        }
 
        String batchId = entity.batchId;
        if (batchId != null) {
            stmt.bindString(2, batchId);
        }
 
        String id = entity.id;
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        // Column names keep snake_case while entity fields use camelCase, as with shared_ref_id
        // and sharedRefId. The binders read the fields directly, not through getters.
        String shared_ref_id = entity.sharedRefId;
        if (shared_ref_id != null) {
            stmt.bindString(7, shared_ref_id);
        }
        // Time and duration fields are bound as raw long values with no conversion, so the column
        // stores whatever unit the entity holds.
        stmt.bindLong(8, entity.startTime);
        stmt.bindLong(9, entity.endTime);
        stmt.bindLong(10, entity.expires);
        stmt.bindLong(11, entity.startOfAvailability);
        stmt.bindLong(12, entity.duration);
        // Example: allowRecording true binds 1L to slot 13; readEntity reads it from offset + 12
        // as a nonzero short and gets true again.
        stmt.bindLong(13, entity.allowRecording ? 1L: 0L);
 
        String thumbnail_id = entity.thumbnailId;
        if (thumbnail_id != null) {
            stmt.bindString(14, thumbnail_id);
        }
        stmt.bindLong(15, entity.isEpisode ? 1L: 0L);
        stmt.bindLong(16, entity.isLive ? 1L: 0L);
 
        String channel_id = entity.channelId;
        if (channel_id != null) {
            stmt.bindString(17, channel_id);
        }
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(18, year);
        }
        stmt.bindLong(19, entity.isRepeat ? 1L: 0L);
 
        String series_id = entity.seriesId;
        if (series_id != null) {
            stmt.bindString(20, series_id);
        }
 
        String series_name = entity.seriesName;
        if (series_name != null) {
            stmt.bindString(21, series_name);
        }
 
        String series_description = entity.seriesDescription;
        if (series_description != null) {
            stmt.bindString(22, series_description);
        }
 
        String episode_id = entity.episodeId;
        if (episode_id != null) {
            stmt.bindString(23, episode_id);
        }
        // originalAirDate is a primitive long like the times above, so it is always written, even
        // when its value is 0.
        stmt.bindLong(24, entity.originalAirDate);
        stmt.bindLong(25, entity.letterBox ? 1L: 0L);
 
        String child_protection_rating = entity.childProtectionRating;
        if (child_protection_rating != null) {
            stmt.bindString(26, child_protection_rating);
        }
        // Example: a minimum age of 13 is widened to 13L here and comes back as 13 through getInt
        // in readEntity.
        stmt.bindLong(27, (long) entity.parentalControlMinimumAge);
        stmt.bindLong(28, entity.isLocationChkReqd ? 1L: 0L);
        stmt.bindLong(29, entity.isCatchupEnabled ? 1L: 0L);
        stmt.bindLong(30, entity.isStartoverEnabled ? 1L: 0L);
        stmt.bindLong(31, entity.catchupDuration);
        stmt.bindLong(32, entity.isTimeshiftEnabled ? 1L: 0L);
        stmt.bindLong(33, entity.timeshiftDuration);
        stmt.bindLong(34, entity.isRecordingEnabled ? 1L: 0L);
        stmt.bindLong(35, entity.suspensionTime);
        // linkedChannelNumber is a long column, separate from the string channel_id column bound
        // at slot 17.
        stmt.bindLong(36, entity.linkedChannelNumber);
 
        // Episode and season numbers are string columns, so a missing value is stored as NULL
        // rather than 0.
        String episode_number = entity.episodeNumber;
        if (episode_number != null) {
            stmt.bindString(37, episode_number);
        }
 
        String season_number = entity.seasonNumber;
        if (season_number != null) {
            stmt.bindString(38, season_number);
        }
 
        // A list goes through its converter only when it is non-null. A null list stays unbound
        // and reads back as null, while an empty list is handed to the converter and stored as
        // whatever string it returns.
        List<String> provider_networks = entity.providerNetworks;
        if (provider_networks != null) {
            stmt.bindString(39, providerNetworksConverter.convertToDatabaseValue(provider_networks));
        }
 
        List<String> sku_ids = entity.skuIds;
        if (sku_ids != null) {
            stmt.bindString(40, skuIdsConverter.convertToDatabaseValue(sku_ids));
        }
 
        List<String> thumbnail_formats = entity.thumbnailFormats;
        if (thumbnail_formats != null) {
            stmt.bindString(41, thumbnailFormatsConverter.convertToDatabaseValue(thumbnail_formats));
        }
 
        List<String> genre_list = entity.genreList;
        if (genre_list != null) {
            stmt.bindString(42, genreListConverter.convertToDatabaseValue(genre_list));
        }
 
        List<String> video_flags = entity.videoFlags;
        if (video_flags != null) {
            stmt.bindString(43, videoFlagsConverter.convertToDatabaseValue(video_flags));
        }
 
        List<String> category = entity.category;
        if (category != null) {
            stmt.bindString(44, categoryConverter.convertToDatabaseValue(category));
        }
 
        List<String> drm_rights = entity.drmRights;
        if (drm_rights != null) {
            stmt.bindString(45, drmRightsConverter.convertToDatabaseValue(drm_rights));
        }
 
        List<String> actors_list = entity.actorsList;
        if (actors_list != null) {
            stmt.bindString(46, actorsListConverter.convertToDatabaseValue(actors_list));
        }
 
        // Images use the ImageData converter; slot 47 is column ordinal 46.
        List<ImageData> images = entity.images;
        if (images != null) {
            stmt.bindString(47, imagesConverter.convertToDatabaseValue(images));
        }
 
        List<OfferInfo> offers = entity.offers;
        if (offers != null) {
            stmt.bindString(48, offersConverter.convertToDatabaseValue(offers));
        }
 
        // audio_lang is a single string column, not a converted list, so it is bound as it stands.
        String audio_lang = entity.audioLang;
        if (audio_lang != null) {
            stmt.bindString(49, audio_lang);
        }
 
        String subcategory = entity.subcategory;
        if (subcategory != null) {
            stmt.bindString(50, subcategory);
        }
 
        // The entity field is extendedMetadataAttribute but the converter instance is
        // extendedMetadataConverter. Both binders and readEntity use that same instance for
        // ordinal 50.
        List<ExtendedMetaData> extended_metadata_attribute = entity.extendedMetadataAttribute;
        if (extended_metadata_attribute != null) {
            stmt.bindString(51, extendedMetadataConverter.convertToDatabaseValue(extended_metadata_attribute));
        }
 
        String media_aspect_ratio = entity.mediaAspectRatio;
        if (media_aspect_ratio != null) {
            stmt.bindString(52, media_aspect_ratio);
        }
 
        String tms_id = entity.tmsId;
        if (tms_id != null) {
            stmt.bindString(53, tms_id);
        }
 
        String sport = entity.sport;
        if (sport != null) {
            stmt.bindString(54, sport);
        }
 
        String organization = entity.organization;
        if (organization != null) {
            stmt.bindString(55, organization);
        }
 
        // Slot 56 is the last one, so the statement must have at least 56 parameters, matching the
        // 56 columns in Properties.
        List<String> regions = entity.regions;
        if (regions != null) {
            stmt.bindString(56, regionsConverter.convertToDatabaseValue(regions));
        }
    }

    /**
     * Takes greenDAO's own DatabaseStatement type. The cast, and the ClassCastException for a
     * wrong object, behave the same as in the other overload.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Object object) {
        GDProgramData entity = (GDProgramData) object;
        // This method mirrors the SQLiteStatement bindValues binding for binding, but works through
        // the DatabaseStatement wrapper. Both methods must change together, or the two write paths will store
        // different rows.
        stmt.clearBindings();
 
        // Same rule as in the SQLiteStatement bindValues: slot equals ordinal plus one, and null fields stay NULL only because
        // the bindings were cleared above.
        Long _id = entity._id;
        if (_id != null) {
            // _id is the only boxed Long column. The other long columns are primitives and are
            // never skipped.
            stmt.bindLong(1, _id);
        }
 
        String batchId = entity.batchId;
        if (batchId != null) {
            stmt.bindString(2, batchId);
        }
 
        String id = entity.id;
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String shared_ref_id = entity.sharedRefId;
        if (shared_ref_id != null) {
            stmt.bindString(7, shared_ref_id);
        }
        // Primitives are always bound, the same as in the SQLiteStatement bindValues.
        stmt.bindLong(8, entity.startTime);
        stmt.bindLong(9, entity.endTime);
        stmt.bindLong(10, entity.expires);
        stmt.bindLong(11, entity.startOfAvailability);
        stmt.bindLong(12, entity.duration);
        // A false flag is bound as 0, not left unbound, so these flag columns never receive NULL
        // from this method.
        stmt.bindLong(13, entity.allowRecording ? 1L: 0L);
 
        String thumbnail_id = entity.thumbnailId;
        if (thumbnail_id != null) {
            stmt.bindString(14, thumbnail_id);
        }
        stmt.bindLong(15, entity.isEpisode ? 1L: 0L);
        stmt.bindLong(16, entity.isLive ? 1L: 0L);
 
        String channel_id = entity.channelId;
        if (channel_id != null) {
            stmt.bindString(17, channel_id);
        }
 
        // year is a string column, so it holds any text the entity carries, and a null year stays
        // NULL.
        String year = entity.year;
        if (year != null) {
            stmt.bindString(18, year);
        }
        stmt.bindLong(19, entity.isRepeat ? 1L: 0L);
 
        String series_id = entity.seriesId;
        if (series_id != null) {
            stmt.bindString(20, series_id);
        }
 
        String series_name = entity.seriesName;
        if (series_name != null) {
            stmt.bindString(21, series_name);
        }
 
        String series_description = entity.seriesDescription;
        if (series_description != null) {
            stmt.bindString(22, series_description);
        }
 
        String episode_id = entity.episodeId;
        if (episode_id != null) {
            stmt.bindString(23, episode_id);
        }
        stmt.bindLong(24, entity.originalAirDate);
        stmt.bindLong(25, entity.letterBox ? 1L: 0L);
 
        String child_protection_rating = entity.childProtectionRating;
        if (child_protection_rating != null) {
            stmt.bindString(26, child_protection_rating);
        }
        // The cast only widens the int, so no value changes; DatabaseStatement offers bindLong for
        // integer values.
        stmt.bindLong(27, (long) entity.parentalControlMinimumAge);
        stmt.bindLong(28, entity.isLocationChkReqd ? 1L: 0L);
        stmt.bindLong(29, entity.isCatchupEnabled ? 1L: 0L);
        stmt.bindLong(30, entity.isStartoverEnabled ? 1L: 0L);
        stmt.bindLong(31, entity.catchupDuration);
        stmt.bindLong(32, entity.isTimeshiftEnabled ? 1L: 0L);
        stmt.bindLong(33, entity.timeshiftDuration);
        stmt.bindLong(34, entity.isRecordingEnabled ? 1L: 0L);
        stmt.bindLong(35, entity.suspensionTime);
        stmt.bindLong(36, entity.linkedChannelNumber);
 
        String episode_number = entity.episodeNumber;
        if (episode_number != null) {
            stmt.bindString(37, episode_number);
        }
 
        String season_number = entity.seasonNumber;
        if (season_number != null) {
            stmt.bindString(38, season_number);
        }
 
        // Lists are converted on each write, so the stored string reflects the list contents at
        // bind time. Later changes to the list reach the row only through another write.
        List<String> provider_networks = entity.providerNetworks;
        if (provider_networks != null) {
            stmt.bindString(39, providerNetworksConverter.convertToDatabaseValue(provider_networks));
        }
 
        List<String> sku_ids = entity.skuIds;
        if (sku_ids != null) {
            stmt.bindString(40, skuIdsConverter.convertToDatabaseValue(sku_ids));
        }
 
        List<String> thumbnail_formats = entity.thumbnailFormats;
        if (thumbnail_formats != null) {
            stmt.bindString(41, thumbnailFormatsConverter.convertToDatabaseValue(thumbnail_formats));
        }
 
        List<String> genre_list = entity.genreList;
        if (genre_list != null) {
            stmt.bindString(42, genreListConverter.convertToDatabaseValue(genre_list));
        }
 
        List<String> video_flags = entity.videoFlags;
        if (video_flags != null) {
            stmt.bindString(43, videoFlagsConverter.convertToDatabaseValue(video_flags));
        }
 
        List<String> category = entity.category;
        if (category != null) {
            stmt.bindString(44, categoryConverter.convertToDatabaseValue(category));
        }
 
        List<String> drm_rights = entity.drmRights;
        if (drm_rights != null) {
            stmt.bindString(45, drmRightsConverter.convertToDatabaseValue(drm_rights));
        }
 
        List<String> actors_list = entity.actorsList;
        if (actors_list != null) {
            stmt.bindString(46, actorsListConverter.convertToDatabaseValue(actors_list));
        }
 
        // ImageData, OfferInfo and ExtendedMetaData lists use their own converter types, while the
        // column itself stays a String column in Properties.
        List<ImageData> images = entity.images;
        if (images != null) {
            stmt.bindString(47, imagesConverter.convertToDatabaseValue(images));
        }
 
        List<OfferInfo> offers = entity.offers;
        if (offers != null) {
            stmt.bindString(48, offersConverter.convertToDatabaseValue(offers));
        }
 
        String audio_lang = entity.audioLang;
        if (audio_lang != null) {
            stmt.bindString(49, audio_lang);
        }
 
        String subcategory = entity.subcategory;
        if (subcategory != null) {
            stmt.bindString(50, subcategory);
        }
 
        List<ExtendedMetaData> extended_metadata_attribute = entity.extendedMetadataAttribute;
        if (extended_metadata_attribute != null) {
            stmt.bindString(51, extendedMetadataConverter.convertToDatabaseValue(extended_metadata_attribute));
        }
 
        String media_aspect_ratio = entity.mediaAspectRatio;
        if (media_aspect_ratio != null) {
            stmt.bindString(52, media_aspect_ratio);
        }
 
        String tms_id = entity.tmsId;
        if (tms_id != null) {
            stmt.bindString(53, tms_id);
        }
 
        String sport = entity.sport;
        if (sport != null) {
            stmt.bindString(54, sport);
        }
 
        String organization = entity.organization;
        if (organization != null) {
            stmt.bindString(55, organization);
        }
 
        // Slot 56 ends the row; its position must match ordinal 55 in Properties and offset + 55
        // in readEntity.
        List<String> regions = entity.regions;
        if (regions != null) {
            stmt.bindString(56, regionsConverter.convertToDatabaseValue(regions));
        }
    }

    /** Returns the row id of the entity, or null for a null entity. */
    @Override
    public Object getKey(Object object) {
        // A non-GDProgramData object throws here before the null check, while null itself passes
        // the cast and returns null below.
        GDProgramData entity = (GDProgramData) object;
        if(entity != null) {
            // This can be null even for a non-null entity, since _id is set only by the caller or
            // by updateKeyAfterInsert.
            return entity._id;
        } else {
            return null;
        }
    }

    /** Builds an entity from the cursor row, reading columns starting at offset. */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Arguments follow the GDProgramData constructor's parameter order, which is also the
        // column order. The offset lets the same code read a row whose columns start later in a
        // wider cursor: with offset 4, _id comes from column 4 and regions from column 59.
        // Nullable columns are checked with isNull first. Primitive columns are read without that
        // check, so a NULL there gets whatever the cursor returns for it. Booleans use getShort !=
        // 0, so any nonzero stored value reads as true.
        GDProgramData entity = new GDProgramData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // batchId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shared_ref_id
            cursor.getLong(offset + 7), // start_time
            cursor.getLong(offset + 8), // end_time
            cursor.getLong(offset + 9), // expires
            cursor.getLong(offset + 10), // start_of_availability
            cursor.getLong(offset + 11), // duration
            cursor.getShort(offset + 12) != 0, // allow_recording
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnail_id
            cursor.getShort(offset + 14) != 0, // is_episode
            cursor.getShort(offset + 15) != 0, // is_live
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // channel_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // year
            cursor.getShort(offset + 18) != 0, // is_repeat
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // series_id
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // series_name
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // series_description
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // episode_id
            cursor.getLong(offset + 23), // original_air_date
            cursor.getShort(offset + 24) != 0, // letter_box
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // child_protection_rating
            cursor.getInt(offset + 26), // parental_control_minimum_age
            cursor.getShort(offset + 27) != 0, // is_location_chk_reqd
            cursor.getShort(offset + 28) != 0, // is_catchup_enabled
            cursor.getShort(offset + 29) != 0, // is_startover_enabled
            cursor.getLong(offset + 30), // catchup_duration
            cursor.getShort(offset + 31) != 0, // is_timeshift_enabled
            cursor.getLong(offset + 32), // timeshift_duration
            cursor.getShort(offset + 33) != 0, // is_recording_enabled
            cursor.getLong(offset + 34), // suspension_time
            cursor.getLong(offset + 35), // linked_channel_number
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // episode_number
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // season_number
            cursor.isNull(offset + 38) ? null : providerNetworksConverter.convertToEntityProperty(cursor.getString(offset + 38)), // provider_networks
            cursor.isNull(offset + 39) ? null : skuIdsConverter.convertToEntityProperty(cursor.getString(offset + 39)), // sku_ids
            cursor.isNull(offset + 40) ? null : thumbnailFormatsConverter.convertToEntityProperty(cursor.getString(offset + 40)), // thumbnail_formats
            cursor.isNull(offset + 41) ? null : genreListConverter.convertToEntityProperty(cursor.getString(offset + 41)), // genre_list
            cursor.isNull(offset + 42) ? null : videoFlagsConverter.convertToEntityProperty(cursor.getString(offset + 42)), // video_flags
            cursor.isNull(offset + 43) ? null : categoryConverter.convertToEntityProperty(cursor.getString(offset + 43)), // category
            cursor.isNull(offset + 44) ? null : drmRightsConverter.convertToEntityProperty(cursor.getString(offset + 44)), // drm_rights
            cursor.isNull(offset + 45) ? null : actorsListConverter.convertToEntityProperty(cursor.getString(offset + 45)), // actors_list
            cursor.isNull(offset + 46) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 46)), // images
            cursor.isNull(offset + 47) ? null : offersConverter.convertToEntityProperty(cursor.getString(offset + 47)), // offers
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // audio_lang
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // subcategory
            cursor.isNull(offset + 50) ? null : extendedMetadataConverter.convertToEntityProperty(cursor.getString(offset + 50)), // extended_metadata_attribute
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // media_aspect_ratio
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // tms_id
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // sport
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // organization
            cursor.isNull(offset + 55) ? null : regionsConverter.convertToEntityProperty(cursor.getString(offset + 55)) // regions
        );
        // A new object is built on every call, and the overload below relies on this: it passes
        // the fresh object to copyFrom on an existing entity.
        return entity;
    }

    /** Reads the cursor row into an existing entity, with the same column order as above. */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        ((GDProgramData) entity).copyFrom((GDProgramData) readEntity(cursor, offset));
    }

    /**
     * Returns true once _id is set, either by the caller or by updateKeyAfterInsert; an entity
     * with a null _id counts as having no key. A null entity is not checked, so the field read
     * here would throw.
     */
    @Override
    public boolean hasKey(Object entity) {
        return ((GDProgramData) entity)._id != null;
    }

    /** Reads the row id from the cursor at offset. */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0, where _id sits. It returns null for a NULL value instead
        // of calling getLong, which keeps the boxed Long key's null meaning.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Stores the row id assigned on insert into the entity. */
    @Override
    public Object updateKeyAfterInsert(Object object, long rowId) {
        ((GDProgramData) object)._id = rowId;
        // The row id is written into the entity as a side effect, then returned. After an insert,
        // getKey returns the same value.
        return rowId;
    }

    /**
     * Always returns true. The base class takes this to mean that entities of this type can be
     * modified, as updateKeyAfterInsert does when it sets _id.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
}
