/*
 * Holds one stored program as a flat row of scalar and list columns for the guide's program table.
 * The ProgramData constructor fills a row from a fetched program under a batch id, toProgramData
 * rebuilds a ProgramData from the same subset of fields, and copyFrom overwrites every column from
 * another row. Only the fields both conversions share survive a trip through the table unchanged.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.OfferInfo;
import com.symerex.client.rest.data.ProgramData;

import java.util.List;

/**
 * Entity of the guide's program table (GDPROGRAM_DATA): one program of one loaded batch. The
 * columns follow GDProgramDataDao.Properties in order.
 */
public class GDProgramData {
    /**
     * Row id; the ProgramData constructor leaves it null.
     */
    public Long _id;
    /**
     * Id of the batch request the row was stored under; EpgBatchDataLoader stores and reads back
     * programs by this value.
     */
    public String batchId;
    /**
     * The program's own id, kept apart from the row id _id.
     */
    public String id;
    /**
     * String columns like this one are created as TEXT by DaoMaster.createTable.
     */
    public String name;
    public String description;
    public String type;
    public String sharedRefId;
    /**
     * Copied from and back to ProgramData.start_time; ChannelDiff and the row layout order and
     * splice programs by this time and endTime.
     */
    public long startTime;
    public long endTime;
    /**
     * Not filled by the ProgramData constructor nor written back by toProgramData.
     */
    public long expires;
    public long startOfAvailability;
    public long duration;
    /**
     * Boolean columns are created as INTEGER by DaoMaster.createTable.
     */
    public boolean allowRecording;
    public String thumbnailId;
    public boolean isEpisode;
    public boolean isLive;
    /**
     * Channel the program belongs to; groupByChannel files programs under the matching ProgramData
     * field.
     */
    public String channelId;
    public String year;
    public boolean isRepeat;
    public String seriesId;
    public String seriesName;
    public String seriesDescription;
    public String episodeId;
    public long originalAirDate;
    public boolean letterBox;
    public String childProtectionRating;
    /**
     * The only int column; DaoMaster.createTable maps it to INTEGER like the long and boolean
     * columns.
     */
    public int parentalControlMinimumAge;
    public boolean isLocationChkReqd;
    public boolean isCatchupEnabled;
    public boolean isStartoverEnabled;
    public long catchupDuration;
    public boolean isTimeshiftEnabled;
    public long timeshiftDuration;
    public boolean isRecordingEnabled;
    public long suspensionTime;
    public long linkedChannelNumber;
    public String episodeNumber;
    public String seasonNumber;
    /**
     * List columns like this one are kept as JSON text through the matching list converter in
     * Converters.
     */
    public List<String> providerNetworks;
    public List<String> skuIds;
    public List<String> thumbnailFormats;
    public List<String> genreList;
    public List<String> videoFlags;
    public List<String> category;
    public List<String> drmRights;
    public List<String> actorsList;
    /**
     * Element type ImageData, the type ImageDataListConverter reads and writes.
     */
    public List<ImageData> images;
    /**
     * Element type OfferInfo, the type OfferInfoListConverter reads and writes.
     */
    public List<OfferInfo> offers;
    public String audioLang;
    public String subcategory;
    /**
     * Element type ExtendedMetaData, the type ExtendedMetaDataListConverter reads and writes; one
     * of the list columns both conversions to and from ProgramData carry.
     */
    public List<ExtendedMetaData> extendedMetadataAttribute;
    public String mediaAspectRatio;
    public String tmsId;
    public String sport;
    public String organization;
    /**
     * Not set by the ProgramData constructor, so a row built from a fetched program leaves it
     * null.
     */
    public List<String> regions;

    /**
     * Takes every column in the order the fields are declared, which the class notes follow
     * GDProgramDataDao.Properties.
     */
    public GDProgramData(Long _id, String batchId, String id, String name, String description,
            String type, String sharedRefId, long startTime, long endTime, long expires,
            long startOfAvailability, long duration, boolean allowRecording, String thumbnailId,
            boolean isEpisode, boolean isLive, String channelId, String year, boolean isRepeat,
            String seriesId, String seriesName, String seriesDescription, String episodeId,
            long originalAirDate, boolean letterBox, String childProtectionRating,
            int parentalControlMinimumAge, boolean isLocationChkReqd, boolean isCatchupEnabled,
            boolean isStartoverEnabled, long catchupDuration, boolean isTimeshiftEnabled,
            long timeshiftDuration, boolean isRecordingEnabled, long suspensionTime,
            long linkedChannelNumber, String episodeNumber, String seasonNumber,
            List<String> providerNetworks, List<String> skuIds, List<String> thumbnailFormats,
            List<String> genreList, List<String> videoFlags, List<String> category,
            List<String> drmRights, List<String> actorsList, List<ImageData> images,
            List<OfferInfo> offers, String audioLang, String subcategory,
            List<ExtendedMetaData> extendedMetadataAttribute, String mediaAspectRatio,
            String tmsId, String sport, String organization, List<String> regions) {
        // Assigns each argument unchanged; list arguments are kept by reference, not copied.
        this._id = _id;
        this.batchId = batchId;
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.sharedRefId = sharedRefId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expires = expires;
        this.startOfAvailability = startOfAvailability;
        this.duration = duration;
        this.allowRecording = allowRecording;
        this.thumbnailId = thumbnailId;
        this.isEpisode = isEpisode;
        this.isLive = isLive;
        this.channelId = channelId;
        this.year = year;
        this.isRepeat = isRepeat;
        this.seriesId = seriesId;
        this.seriesName = seriesName;
        this.seriesDescription = seriesDescription;
        this.episodeId = episodeId;
        this.originalAirDate = originalAirDate;
        this.letterBox = letterBox;
        this.childProtectionRating = childProtectionRating;
        this.parentalControlMinimumAge = parentalControlMinimumAge;
        this.isLocationChkReqd = isLocationChkReqd;
        this.isCatchupEnabled = isCatchupEnabled;
        this.isStartoverEnabled = isStartoverEnabled;
        this.catchupDuration = catchupDuration;
        this.isTimeshiftEnabled = isTimeshiftEnabled;
        this.timeshiftDuration = timeshiftDuration;
        this.isRecordingEnabled = isRecordingEnabled;
        this.suspensionTime = suspensionTime;
        this.linkedChannelNumber = linkedChannelNumber;
        this.episodeNumber = episodeNumber;
        this.seasonNumber = seasonNumber;
        this.providerNetworks = providerNetworks;
        this.skuIds = skuIds;
        this.thumbnailFormats = thumbnailFormats;
        this.genreList = genreList;
        this.videoFlags = videoFlags;
        this.category = category;
        this.drmRights = drmRights;
        this.actorsList = actorsList;
        this.images = images;
        this.offers = offers;
        this.audioLang = audioLang;
        this.subcategory = subcategory;
        this.extendedMetadataAttribute = extendedMetadataAttribute;
        this.mediaAspectRatio = mediaAspectRatio;
        this.tmsId = tmsId;
        this.sport = sport;
        this.organization = organization;
        this.regions = regions;
    }

    /** A row for the program of the given batch; the row id is assigned on insert. */
    public GDProgramData(String batchId, ProgramData program) {
        // Copies only the subset of ProgramData fields that toProgramData reads back; every other
        // column keeps its Java default, so e.g. expires is 0, allowRecording is false and images,
        // offers and regions are null.
        this.batchId = batchId;
        this.id = program.id;
        this.name = program.name;
        this.description = program.description;
        this.type = program.type;
        this.sharedRefId = program.shared_ref_id;
        // Times are copied as they are, with no unit conversion between ProgramData and the row.
        this.startTime = program.start_time;
        this.endTime = program.end_time;
        this.startOfAvailability = program.start_of_availability;
        this.duration = program.duration;
        this.channelId = program.channel_id;
        this.year = program.year;
        this.seriesId = program.series_id;
        this.seriesName = program.series_name;
        this.originalAirDate = program.original_air_date;
        this.isCatchupEnabled = program.is_catchup_enabled;
        this.isStartoverEnabled = program.is_startover_enabled;
        this.catchupDuration = program.catchup_duration;
        this.isTimeshiftEnabled = program.is_timeshift_enabled;
        this.timeshiftDuration = program.timeshift_duration;
        this.isRecordingEnabled = program.is_recording_enabled;
        this.suspensionTime = program.suspension_time;
        this.linkedChannelNumber = program.linked_channel_number;
        this.episodeNumber = program.episode_number;
        this.seasonNumber = program.season_number;
        // List fields are shared with the ProgramData by reference, so changing one list shows in
        // the other.
        this.providerNetworks = program.provider_networks;
        this.skuIds = program.sku_ids;
        this.genreList = program.genre_list;
        this.category = program.category;
        this.subcategory = program.subcategory;
        this.extendedMetadataAttribute = program.extended_metadata_attribute;
    }

    /** The program this row was stored from. */
    public ProgramData toProgramData() {
        // Rebuilds a fresh ProgramData from the same fields the ProgramData constructor fills, so
        // a program stored and read back matches the fetched one on those fields; the others stay
        // as a new ProgramData has them.
        ProgramData program = new ProgramData();
        program.id = id;
        program.name = name;
        program.description = description;
        program.type = type;
        program.shared_ref_id = sharedRefId;
        program.start_time = startTime;
        program.end_time = endTime;
        program.start_of_availability = startOfAvailability;
        program.duration = duration;
        program.channel_id = channelId;
        program.year = year;
        program.series_id = seriesId;
        program.series_name = seriesName;
        program.original_air_date = originalAirDate;
        program.is_catchup_enabled = isCatchupEnabled;
        program.is_startover_enabled = isStartoverEnabled;
        program.catchup_duration = catchupDuration;
        program.is_timeshift_enabled = isTimeshiftEnabled;
        program.timeshift_duration = timeshiftDuration;
        program.is_recording_enabled = isRecordingEnabled;
        program.suspension_time = suspensionTime;
        program.linked_channel_number = linkedChannelNumber;
        program.episode_number = episodeNumber;
        program.season_number = seasonNumber;
        // Lists are handed over by reference, shared between this row and the returned program.
        program.provider_networks = providerNetworks;
        program.sku_ids = skuIds;
        program.genre_list = genreList;
        program.category = category;
        program.subcategory = subcategory;
        program.extended_metadata_attribute = extendedMetadataAttribute;
        return program;
    }

    /** Copies every column of the other row into this one (greenDAO's readEntity into an existing entity). */
    public void copyFrom(GDProgramData other) {
        // Copies references, not contents, including _id, so afterwards both objects name the same
        // row and share their list objects.
        this._id = other._id;
        this.batchId = other.batchId;
        this.id = other.id;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
        this.sharedRefId = other.sharedRefId;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.expires = other.expires;
        this.startOfAvailability = other.startOfAvailability;
        this.duration = other.duration;
        this.allowRecording = other.allowRecording;
        this.thumbnailId = other.thumbnailId;
        this.isEpisode = other.isEpisode;
        this.isLive = other.isLive;
        this.channelId = other.channelId;
        this.year = other.year;
        this.isRepeat = other.isRepeat;
        this.seriesId = other.seriesId;
        this.seriesName = other.seriesName;
        this.seriesDescription = other.seriesDescription;
        this.episodeId = other.episodeId;
        this.originalAirDate = other.originalAirDate;
        this.letterBox = other.letterBox;
        this.childProtectionRating = other.childProtectionRating;
        this.parentalControlMinimumAge = other.parentalControlMinimumAge;
        this.isLocationChkReqd = other.isLocationChkReqd;
        this.isCatchupEnabled = other.isCatchupEnabled;
        this.isStartoverEnabled = other.isStartoverEnabled;
        this.catchupDuration = other.catchupDuration;
        this.isTimeshiftEnabled = other.isTimeshiftEnabled;
        this.timeshiftDuration = other.timeshiftDuration;
        this.isRecordingEnabled = other.isRecordingEnabled;
        this.suspensionTime = other.suspensionTime;
        this.linkedChannelNumber = other.linkedChannelNumber;
        this.episodeNumber = other.episodeNumber;
        this.seasonNumber = other.seasonNumber;
        this.providerNetworks = other.providerNetworks;
        this.skuIds = other.skuIds;
        this.thumbnailFormats = other.thumbnailFormats;
        this.genreList = other.genreList;
        this.videoFlags = other.videoFlags;
        this.category = other.category;
        this.drmRights = other.drmRights;
        this.actorsList = other.actorsList;
        this.images = other.images;
        this.offers = other.offers;
        this.audioLang = other.audioLang;
        this.subcategory = other.subcategory;
        this.extendedMetadataAttribute = other.extendedMetadataAttribute;
        this.mediaAspectRatio = other.mediaAspectRatio;
        this.tmsId = other.tmsId;
        this.sport = other.sport;
        this.organization = other.organization;
        this.regions = other.regions;
    }
}
