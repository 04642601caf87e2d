/*
 * Holds the content fields of an analytics event payload under their Gson JSON names, and fills
 * them from whatever content the user acted on: EPG channels and programs, VOD items, series,
 * recordings and series recordings. Each full update first calls resetContentInfo, so any field
 * the source does not supply goes out as a placeholder ("NA", "" or "0") instead of a value left
 * from the previous item. The Recording and SeriesRecording overloads convert their input through
 * ContentDataSourceFactory, pass it to update(ContentData, String), and then overwrite the
 * recording fields. The last overload only patches recording fields onto the current state, so it
 * must follow a full update. Channel lookups go through AppManager's EPG manager, and
 * series-recording flags come from RecordingUtils.INSTANCE.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;

import app.playback.resume.CollectionUtils;
import app.ContentDataSourceFactory;
import app.remotelog.CachedJsonObject;
import app.remotelog.EventTracker;
import app.epg.guide.Channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * POJO for Content Info event payload parameters
 */
public class ContentInfo extends CachedJsonObject {
    /**
     * Referrer categories, each holding its payload label in mValue, which callers read directly
     * because there is no getter.
     */
    public enum ReferrerCategoryType {
        SEARCH("Search"),
        DEVICE_SEARCH("Device Search"),
        FEATURE_PAGE("Feature Page"),
        BROWSE_MOVIES("Browse (Movies)"),
        BROWSE_SHOWS("Browse (Shows)"),
        NETWORK("Network"),
        LIVE_EPG("Live EPG"),
        CATCHUP_EPG("Catchup EPG"),
        RECORDINGS("Recordings"),
        RELATED_CONTENT("Related Content"),
        SUB_NAV_CHILD_PAGE("Sub-Navigation Child Page"),
        IN_APP("In app"),
        DEEPLINK_REMOTE_CONTROL("Deep Link/Remote Control"),
        DEEPLINK_ANDROID_TV_DEVICE_SEARCH("Deep Link/Android TV Device Search"),
        DEEPLINK_CLOUD_TO_CLOUD("Deep Link/Cloud to Cloud");


        public final String mValue;

        private ReferrerCategoryType(String value) {
            mValue = value;
        }
    }

    /**
     * Values written to ContentOrderingSource; ORGANIC is the fallback whenever no source string
     * is supplied.
     */
    public enum Source {
        MARKETING_TILE("Marketing Tile"),
        RECOMMENDATION_TILE("Recommendation Tile"),
        RELATED_CONTENT("Related Content"),
        ORGANIC("Organic"),;

        private final String mValue;

        private Source(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    @SerializedName("content_name")
    public String ContentName;

    @SerializedName("channel_id")
    public String ChannelId;

    @SerializedName("channel_name")
    public String LiveChannelName;

    @SerializedName("program_id")
    public String ProgramID;

    @SerializedName("media_id")
    public String MediaID;

    @SerializedName("genre")
    public String GenreLAV;

    @SerializedName("content_provider_id")
    public String ContentProviderID;

    @SerializedName("content_network")
    public String ContentNetwork;

    /**
     * Set to one of "Live (Movie)", "Live (Show)", "Live - Recording (Movie)", "Live - Recording
     * (Show)", "LIVE", "VOD" or the "NA" placeholder, depending on the update path.
     */
    @SerializedName("content_type")
    public String ContentType_2;

    @SerializedName("series_name")
    public String SeriesName;

    @SerializedName("episode_series_name")
    public String EpisodeSeriesName;

    @SerializedName("series_id")
    public String SeriesID;

    @SerializedName("episode_series_id")
    public String EpisodeSeriesID;

    /**
     * Holds a long rendered as a string, "0" for live content, or "NA - Series" for series
     * recordings.
     */
    @SerializedName("content_duration")
    public String ContentDuration;

    /**
     * When the source has no shared ref id, this falls back to "mobi:" plus the program, VOD or
     * content id.
     */
    @SerializedName("shared_ref_id")
    public String SharedRefID;

    @SerializedName("recording_id")
    public String RecordingID;

    @SerializedName("recording_type")
    public String RecordingType;

    @SerializedName("recording_options_episodes")
    public String RecordingOptionEpisodes;

    @SerializedName("recording_options_channels")
    public String RecordingOptionChannels;

    @SerializedName("recording_options_extra_time")
    public String RecordingOptionExtraTime;

    /**
     * Holds "yes" or "no" when a path determines it, and stays "" when no path does.
     */
    @SerializedName("series_recording")
    public String IsSeriesRecording;

    @SerializedName("content_sort_source")
    public String ContentOrderingSource;

    @SerializedName("asset_type")
    public String AssetType;

    @SerializedName("asset_id")
    public String AssetID;

    /**
     * Resets first, so a new instance already serializes placeholders instead of nulls.
     */
    public ContentInfo() {
        resetContentInfo();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means a subclass instance never equals a ContentInfo, which keeps
        // equals symmetric.
        if (obj == null || ContentInfo.class != obj.getClass()) {
            return false;
        }
        ContentInfo other = (ContentInfo) obj;
        // Compares all 24 serialized fields, the same set hashCode uses, so a new field must be
        // added to both methods.
        return Objects.equals(ContentName, other.ContentName) &&
                Objects.equals(AssetID, other.AssetID) &&
                Objects.equals(ChannelId, other.ChannelId) &&
                Objects.equals(LiveChannelName, other.LiveChannelName) &&
                Objects.equals(ProgramID, other.ProgramID) &&
                Objects.equals(MediaID, other.MediaID) &&
                Objects.equals(GenreLAV, other.GenreLAV) &&
                Objects.equals(ContentNetwork, other.ContentNetwork) &&
                Objects.equals(ContentProviderID, other.ContentProviderID) &&
                Objects.equals(ContentType_2, other.ContentType_2) &&
                Objects.equals(SeriesName, other.SeriesName) &&
                Objects.equals(EpisodeSeriesName, other.EpisodeSeriesName) &&
                Objects.equals(SeriesID, other.SeriesID) &&
                Objects.equals(EpisodeSeriesID, other.EpisodeSeriesID) &&
                Objects.equals(ContentDuration, other.ContentDuration) &&
                Objects.equals(ContentOrderingSource, other.ContentOrderingSource) &&
                Objects.equals(AssetType, other.AssetType) &&
                Objects.equals(IsSeriesRecording, other.IsSeriesRecording) &&
                Objects.equals(RecordingID, other.RecordingID) &&
                Objects.equals(RecordingType, other.RecordingType) &&
                Objects.equals(RecordingOptionEpisodes, other.RecordingOptionEpisodes) &&
                Objects.equals(RecordingOptionChannels, other.RecordingOptionChannels) &&
                Objects.equals(RecordingOptionExtraTime, other.RecordingOptionExtraTime) &&
                Objects.equals(SharedRefID, other.SharedRefID);
    }

    // helper update function for clicks on content tiles
    public void fillTileSelectedContentInfo(ContentData contentData) {
        // The VOD check runs before the source-type checks, so a VOD tile is always logged with
        // the ORGANIC source that update(vod, null) sets.
        if (contentData.isVod()) {
            update(contentData.vodData, null);
        } else if (contentData.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
            // These three branches write to the ContentInfo held by the EventTracker singleton,
            // while the VOD and fallback branches write to this object.
            EventTracker.getInstance().contentInfo.update(
                    contentData, Source.RECOMMENDATION_TILE.getValue());
        } else if (contentData.sourceType == ContentDataSource.Type.MARKETING) {
            EventTracker.getInstance().contentInfo.update(
                    contentData, Source.MARKETING_TILE.getValue());
        } else if (contentData.sourceType == ContentDataSource.Type.RECENTLY_RECORDED) {
            EventTracker.getInstance().contentInfo.update(contentData, "Recording Tile");
        } else {
            // An empty source string is turned into ORGANIC inside update(ContentData, String).
            update(contentData, "");
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                ContentName, ChannelId, AssetID, LiveChannelName, ProgramID, MediaID, GenreLAV,
                ContentNetwork, ContentProviderID, ContentType_2, SeriesName, EpisodeSeriesName,
                SeriesID, EpisodeSeriesID, ContentDuration, ContentOrderingSource,  AssetType,
                IsSeriesRecording,  RecordingID, RecordingType,RecordingOptionEpisodes,
                RecordingOptionChannels, RecordingOptionExtraTime, SharedRefID);
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot override it and run
     * before its own fields are initialised.
     */
    public final void resetContentInfo() {

        // ChannelId, ContentDuration and IsSeriesRecording reset to "" rather than "NA", and
        // RecordingOptionExtraTime resets to "0".
        ChannelId = "";
        ContentName = "NA";
        AssetID = "NA";
        LiveChannelName = "NA";
        ProgramID = "NA";
        MediaID = "NA";
        GenreLAV = "NA";
        ContentNetwork = "NA";
        ContentProviderID = "NA";
        ContentType_2 = "NA";
        SeriesName = "NA";
        EpisodeSeriesName = "NA";
        SeriesID = "NA";
        EpisodeSeriesID = "NA";
        AssetType = "NA";

        ContentDuration = "";
        SharedRefID = "NA";

        IsSeriesRecording = "";
        RecordingID = "NA";
        RecordingType = "NA";
        RecordingOptionEpisodes = "NA";
        RecordingOptionChannels = "NA";
        RecordingOptionExtraTime = "0";

        ContentOrderingSource = "NA";
    }

    public void update(Channel channel, ProgramData programData) {
        resetContentInfo();

        if (programData != null) {
            // The program's own channel id is looked up here, so LiveChannelName can be filled
            // even when no Channel argument is passed; an unknown id gives "NA".
            Channel channelData = AppManager.instance.getEpgManager().getChannelById(programData.channel_id);

            ContentName = programData.name;
            ChannelId = programData.channel_id;
            AssetType = programData.type;
            LiveChannelName = (channelData != null) ? channelData.name : "NA";
            ProgramID = programData.id;
            // For example, a category containing "movies" gives "Live (Movie)", and anything else
            // gives "Live (Show)".
            ContentType_2 = programData.category.contains("movies") ? "Live (Movie)" : "Live (Show)";
            SeriesName = CollectionUtils.isNotEmpty(programData.series_name) ? programData.series_name : "NA";
            // The episode series fields mirror the series fields, including their "NA" fallback.
            EpisodeSeriesName = SeriesName;
            SeriesID = CollectionUtils.isNotEmpty(programData.series_id) ? programData.series_id : "NA";
            EpisodeSeriesID = SeriesID;
            // Unlike GenreLAV, the joined network has no "NA" fallback, so an empty provider list
            // leaves whatever the join returns.
            ContentNetwork = CollectionUtils.join(programData.provider_networks);
            GenreLAV = CollectionUtils.join(programData.genre_list);
            GenreLAV = CollectionUtils.isNotEmpty(GenreLAV) ? GenreLAV : "NA";
            // For example, a program with id "123" and no shared ref id gets "mobi:123".
            SharedRefID = CollectionUtils.isEmpty(programData.shared_ref_id) ? "mobi:" + programData.id : programData.shared_ref_id;
            // IsSeriesRecording is set only for a series program that has a recording; otherwise
            // it keeps the reset value "".
            if (CollectionUtils.isNotEmpty(programData.series_id) && RecordingUtils.INSTANCE.hasRecording(programData)) {
                IsSeriesRecording = RecordingUtils.INSTANCE.seriesHasRecording(programData.series_id, programData.channel_id) ? "yes" : "no";
            }
        }

        // The channel's values for LiveChannelName, MediaID and ContentNetwork replace those taken
        // from the program, and AssetID is always the channel id.
        if (channel != null) {
            AssetID = channel.id;
            // When only a channel is given, it supplies the name, id and type, and the content is
            // labelled "LIVE".
            if (programData == null) {
                ContentName = channel.name;
                ChannelId = channel.id;
                ContentType_2 = "LIVE";
                AssetType = channel.type;
            }
            LiveChannelName = channel.name;
            MediaID = channel.mediaId;
            ContentNetwork = channel.network;
        }

        // Live content reports zero duration and the organic source, whichever arguments were
        // null.
        ContentDuration = "0";
        ContentOrderingSource = Source.ORGANIC.getValue();

    }

    public void updateContentData(ContentData contentData) {
        // A null input resets the fields and leaves ContentOrderingSource at "NA", whereas
        // update(null, "") would set it to "Organic".
        if (contentData == null) {
            resetContentInfo();
        } else {
            update(contentData, "");
        }

    }

    public void updateSeriesData(ContentData contentData) {

        if (contentData == null) {
            resetContentInfo();
        } else {
            update(contentData, "");
        }

        // These overrides run after update, so every series details event reports this fixed
        // ProgramID and an "NA" content type.
        ProgramID = "NA - Series Details";
        ContentType_2 = "NA";

        // When the series has recordings, RecordingID becomes the joined ids of all of them, and
        // ContentNetwork becomes the networks of the channels that resolve.
        if (contentData != null && RecordingUtils.INSTANCE.hasSeriesRecording(contentData.seriesId)) {
            List<SeriesRecording> seriesRecordings = RecordingUtils.INSTANCE.getSeriesRecordings(contentData.seriesId);
            // If the lookup returns no items, the values from update are kept, including
            // IsSeriesRecording.
            if (CollectionUtils.hasItems(seriesRecordings)) {
                List<String> recordingIds = new ArrayList<>();
                for (SeriesRecording seriesRecording : seriesRecordings) {
                    recordingIds.add(seriesRecording.id);
                }
                RecordingID = CollectionUtils.joinValues(recordingIds);

                List<String> networks = new ArrayList<>();
                for (SeriesRecording seriesRecording : seriesRecordings) {
                    Channel channel = AppManager.instance.getEpgManager().getChannelById(seriesRecording.channel_id);
                    if (channel != null) {
                        networks.add(channel.network);
                    }
                }
                // Channels that cannot be resolved are skipped, and if none resolve the network is
                // "NA".
                ContentNetwork = CollectionUtils.hasItems(networks) ? CollectionUtils.joinValues(networks) : "NA";

            }
        } else {
            // Also reached when contentData is null.
            IsSeriesRecording = "no";
        }
    }

    public void update(VideoOnDemandData vod, SeriesData series) {
        // Either argument may be null; with both null only ContentOrderingSource leaves its
        // placeholder.
        resetContentInfo();

        if (vod != null) {
            ContentName = vod.name;
            ProgramID = vod.id;
            AssetID = vod.id;
            AssetType = vod.type;
            MediaID = vod.media_id;
            GenreLAV = CollectionUtils.join(vod.genre_list);
            GenreLAV = CollectionUtils.isNotEmpty(GenreLAV) ? GenreLAV : "NA";
            ContentNetwork = vod.network;
            ContentProviderID = vod.provider_id;
            // The duration is a long, so it is always rendered as digits and is "0" when unset.
            ContentDuration = Long.toString(vod.duration);
            ContentType_2 = "VOD";
            SeriesID = CollectionUtils.isNotEmpty(vod.series_id) ? vod.series_id : "NA";
            EpisodeSeriesID = SeriesID;
            SeriesName = CollectionUtils.isNotEmpty(vod.series_name) ? vod.series_name : "NA";
            EpisodeSeriesName = SeriesName;
            SharedRefID = CollectionUtils.isEmpty(vod.shared_ref_id) ? "mobi:" + vod.id : vod.shared_ref_id;
        }

        // The series overrides SeriesID and SeriesName but not the Episode fields, so those keep
        // the VOD's values; for example, VOD series "s1" with series "s2" gives SeriesID "s2" and
        // EpisodeSeriesID "s1".
        if (series != null) {
            SeriesID = CollectionUtils.isNotEmpty(series.id) ? series.id : "NA";
            SeriesName = CollectionUtils.isNotEmpty(series.name) ? series.name : "NA";
            ContentDuration = Long.toString(series.latest_duration);
        }

        ContentOrderingSource = Source.ORGANIC.getValue();
    }

    public void update(ContentData contentData, String contentSource) {
        resetContentInfo();

        // A null or empty contentSource falls back to "Organic", and otherwise the caller's string
        // is used as given.
        ContentOrderingSource = !CollectionUtils.isNotEmpty(contentSource) ? Source.ORGANIC.getValue() : contentSource;
        GenreLAV = "NA"; // Empty genre must not be sent, instead send NA

        // The source is set before this early return, so null content still reports its source.
        if (contentData == null) {
            return;
        }

        AssetID = contentData.id;
        ContentName = contentData.name;
        ChannelId = contentData.getChannelId();
        AssetType = contentData.refType;
        // This default is replaced in the shared-ref, recording-title, live and VOD branches.
        ContentType_2 = contentData.contentType == ContentData.ContentType.MOVIE ? "Live (Movie)" : "Live (Show)";
        // refType must be non-null here, since equals is called on it.
        if (contentData.refType.equals("shared_ref")) {
            ContentType_2 = "NA";
            SharedRefBaseObject sharedRef = contentData.sharedRef;
            if (sharedRef != null) {
                ContentNetwork = CollectionUtils.isNotEmpty(sharedRef.network) ? sharedRef.network : "NA";
                GenreLAV = CollectionUtils.join(sharedRef.genre_list);
                SeriesID = CollectionUtils.isNotEmpty(sharedRef.series_id) ? sharedRef.series_id : "NA";
                EpisodeSeriesID = SeriesID;
                SeriesName = CollectionUtils.isNotEmpty(sharedRef.series_name) ? sharedRef.series_name : "NA";
                EpisodeSeriesName = SeriesName;
                SharedRefID = CollectionUtils.isNotEmpty(sharedRef.id) ? sharedRef.id : "NA";

                // The series flag is set only when the series id is present and a shared recording
                // exists for this ref; otherwise it stays "".
                if (CollectionUtils.isNotEmpty(sharedRef.series_id)) {
                    if (RecordingUtils.INSTANCE.getEarliestSharedRecording(sharedRef.id) != null) {
                        IsSeriesRecording = RecordingUtils.INSTANCE.hasSeriesRecording(sharedRef.series_id) ? "yes" : "no";
                    }
                }

            }
        } else if (contentData.recording != null) {
            Recording recording = contentData.recording;
            // Duration is the end time minus the start time in the Recording's own units; for
            // example, 1000 and 4600 give "3600".
            ContentDuration = Long.toString(recording.recording_end_time - recording.recording_start_time);
            MediaID = recording.media_id;
            RecordingID = recording.id;
            GenreLAV = CollectionUtils.join(recording.genre_list);
            SeriesName = CollectionUtils.isNotEmpty(recording.series_name) ? recording.series_name : "NA";
            EpisodeSeriesName = SeriesName;
            SeriesID = CollectionUtils.isNotEmpty(recording.series_id) ? recording.series_id : "NA";
            EpisodeSeriesID = SeriesID;

            // Without this flag the type keeps the "Live (Movie)" or "Live (Show)" default set
            // above.
            if (contentData.isRecording()) {
                ContentType_2 = contentData.contentType == ContentData.ContentType.MOVIE ? "Live - Recording (Movie)" : "Live - Recording (Show)";
            }

            RecordingOptionExtraTime = recording.post_roll_duration;

            // The asset is reported as the recording's channel, which replaces the content id set
            // earlier.
            AssetID = recording.channel_id;
            AssetType = "program";
            // Episodes report the series-details marker instead of a program id.
            ProgramID = ContentData.ContentType.EPISODE.equals(contentData.contentType) ? "NA - Series Details" : recording.program_id;
            IsSeriesRecording = CollectionUtils.isNotEmpty(recording.series_id) && RecordingUtils.INSTANCE.hasSeriesRecording(recording.series_id) ? "yes" : "no";
            // The fallback uses program_id, not the recording id; for example, program "p9" gives
            // "mobi:p9".
            SharedRefID = CollectionUtils.isEmpty(recording.shared_ref_id) ? "mobi:" + recording.program_id : recording.shared_ref_id;

            // An unknown channel leaves LiveChannelName and ContentNetwork at "NA", and a known
            // channel with no network also gives "NA".
            Channel channel = AppManager.instance.getEpgManager().getChannelById(recording.channel_id);
            if (channel != null) {
                LiveChannelName = channel.name;

                String network = channel.network;
                if (network == null) {
                    network = "NA";
                }
                ContentNetwork = network;

            }
        } else if (contentData.seriesRecording != null) {
            // This branch does not set the Episode series fields, so they stay "NA", and the flag
            // is always "yes".
            SeriesRecording seriesRecording = contentData.seriesRecording;

            SeriesName = CollectionUtils.isNotEmpty(seriesRecording.name) ? seriesRecording.name : "NA";
            SeriesID = CollectionUtils.isNotEmpty(seriesRecording.series_id) ? seriesRecording.series_id : "NA";
            RecordingOptionExtraTime = seriesRecording.post_roll_duration;
            RecordingID = seriesRecording.id;
            AssetID = seriesRecording.channel_id;
            AssetType = "program";
            IsSeriesRecording = "yes";

            Channel channel = AppManager.instance.getEpgManager().getChannelById(seriesRecording.channel_id);
            if (channel != null) {
                LiveChannelName = channel.name;

                String network = channel.network;
                if (network == null) {
                    network = "NA";
                }
                ContentNetwork = network;
            }
        } else {
            // Both live cases set the "LIVE" type; channelName stays "NA" for a program whose
            // channel cannot be resolved.
            if (contentData.type == ContentData.Type.CHANNEL || contentData.type == ContentData.Type.PROGRAM) {
                ContentType_2 = "LIVE";
                String channelName = "NA";
                if (contentData.type == ContentData.Type.CHANNEL) {
                    // For a channel tile the content name is also the channel name.
                    channelName = contentData.name;
                    Channel channel = contentData.channel;
                    if (channel != null) {
                        MediaID = channel.mediaId;
                        ContentNetwork = channel.network;
                    }

                } else {
                    // For a program tile the content id is the program id.
                    ProgramID = contentData.id;
                    if (contentData.programData != null) {
                        SharedRefID = CollectionUtils.isNotEmpty(contentData.programData.shared_ref_id) ? contentData.programData.shared_ref_id : "mobi:" + contentData.programData.id;
                        GenreLAV = CollectionUtils.join(contentData.programData.genre_list);
                        ContentNetwork = CollectionUtils.join(contentData.programData.provider_networks);
                        Channel channel = AppManager.instance.getEpgManager().getChannelById(contentData.programData.channel_id);
                        if (channel != null) {
                            channelName = channel.name;
                            MediaID = channel.mediaId;
                        }
                        // The series flag is computed only for an episode with a recording on that
                        // channel, and otherwise stays "".
                        if (contentData.contentType == ContentData.ContentType.EPISODE && RecordingUtils.INSTANCE.hasRecording(contentData.programData)) {
                            IsSeriesRecording = RecordingUtils.INSTANCE.seriesHasRecording(contentData.seriesId, contentData.programData.channel_id) ? "yes" : "no";
                        }
                    }
                }

                LiveChannelName = channelName;

                SeriesID = CollectionUtils.isNotEmpty(contentData.seriesId) ? contentData.seriesId : "NA";
                EpisodeSeriesID = SeriesID;
                SeriesName = CollectionUtils.isNotEmpty(contentData.getSeriesName()) ? contentData.getSeriesName() : "NA";
                EpisodeSeriesName = SeriesName;

                // Live content always reports zero duration.
                ContentDuration = "0";
            } else if (contentData.type == ContentData.Type.SERIES && contentData.seriesData != null) {
                String providerID = contentData.seriesData.provider_id;
                SeriesName = CollectionUtils.isNotEmpty(contentData.seriesData.name) ? contentData.seriesData.name : "NA";
                SeriesID = CollectionUtils.isNotEmpty(contentData.seriesData.id) ? contentData.seriesData.id : "NA";
                ContentDuration = Long.toString(contentData.seriesData.latest_duration);
                GenreLAV = CollectionUtils.join(contentData.seriesData.genre_list);
                // Series items always use the "mobi:" form built from the content id, and never a
                // shared ref id.
                SharedRefID = "mobi:" + contentData.id;
                ContentNetwork = contentData.seriesData.network;
                ContentProviderID = CollectionUtils.isNotEmpty(providerID) ? providerID : "NA";
                if (CollectionUtils.isNotEmpty(contentData.seriesData.id) && RecordingUtils.INSTANCE.hasSeriesRecording(contentData.seriesData.id)) {
                    // Only "yes" is ever set here; when there is no series recording the flag
                    // stays "".
                    IsSeriesRecording = "yes";
                }
            } else if (contentData.vodData != null) {
                String providerID = contentData.vodData.provider_id;
                ContentDuration = Long.toString(contentData.vodData.duration);
                MediaID = contentData.vodData.media_id;
                GenreLAV = CollectionUtils.join(contentData.vodData.genre_list);
                ContentNetwork = contentData.vodData.network;
                ContentProviderID = CollectionUtils.isNotEmpty(providerID) ? providerID : "NA";
                SeriesID = CollectionUtils.isNotEmpty(contentData.vodData.series_id) ? contentData.vodData.series_id : "NA";
                EpisodeSeriesID = SeriesID;
                SeriesName = CollectionUtils.isNotEmpty(contentData.vodData.series_name) ? contentData.vodData.series_name : "NA";
                EpisodeSeriesName = SeriesName;
                SharedRefID = CollectionUtils.isNotEmpty(contentData.vodData.shared_ref_id) ? contentData.vodData.shared_ref_id : "mobi:" + contentData.vodData.id;
                ContentType_2 = "VOD";
            } else {
                SeriesID = CollectionUtils.isNotEmpty(contentData.seriesId) ? contentData.seriesId : "NA";
                SeriesName = CollectionUtils.isNotEmpty(contentData.getSeriesName()) ? contentData.getSeriesName() : "NA";
                ContentNetwork = CollectionUtils.isNotEmpty(contentData.network) ? contentData.network : "NA";

                if (CollectionUtils.isNotEmpty(contentData.seriesId) && RecordingUtils.INSTANCE.hasSeriesRecording(contentData.seriesId)) {
                    IsSeriesRecording = "yes";
                }
            }
        }

        // Several branches assign a joined genre list with no fallback, so an empty result is
        // normalised to "NA" here; this line is reached only for non-null content.
        GenreLAV = CollectionUtils.isNotEmpty(GenreLAV) ? GenreLAV : "NA";
    }

    public void update(Recording recording, String recordingType) {
        // The converted recording runs through the recording branch, and the lines below overwrite
        // some of its fields.
        update(ContentDataSourceFactory.createFromRecording(recording), "");
        // This replaces the "program" asset type set by the recording branch.
        AssetType = "channel";
        // An empty recording id keeps the value set during conversion.
        if (CollectionUtils.isNotEmpty(recording.id)) {
            RecordingID = recording.id;
        }
        RecordingOptionExtraTime = recording.post_roll_duration;
        SharedRefID = CollectionUtils.isEmpty(recording.shared_ref_id) ? "mobi:" + recording.program_id : recording.shared_ref_id;
        // This recomputes the flag per series and channel, replacing the value from the recording
        // branch; the recording itself must not be null, since its fields are read directly.
        IsSeriesRecording = RecordingUtils.INSTANCE.seriesHasRecording(recording.series_id, recording.channel_id) ? "yes" : "no";
        if (CollectionUtils.isNotEmpty(recordingType)) {
            RecordingType = recordingType;
        }
    }

    public void update(SeriesRecording series, String seriesRecordingId, String recordedChannelIds) {
        // A null series returns before any reset, so the fields keep their previous values.
        if (series == null) {
            return;
        }
        update(ContentDataSourceFactory.createFromSeriesRecording(series), "");
        IsSeriesRecording = "yes";
        // The duration placeholder marks a series-level event, replacing the value set by the
        // conversion.
        ContentDuration = "NA - Series";

        if (CollectionUtils.isNotEmpty(seriesRecordingId)) {
            RecordingID = seriesRecordingId;
        }
        if (CollectionUtils.isNotEmpty(recordedChannelIds)) {
            RecordingOptionChannels = recordedChannelIds;
        }

        // Channel ids that do not resolve are skipped, and the HashSet drops repeated networks;
        // for example, two channels on one network add a single entry, in no defined order.
        List<String> recordedChannelIdList = CollectionUtils.split(recordedChannelIds);
        List<String> channels = new ArrayList<>();
        Set<String> networks = new HashSet<>();

        for (String recordedChannelId : recordedChannelIdList) {
            Channel channel = AppManager.instance.getEpgManager().getChannelById(recordedChannelId);
            if (channel != null) {
                channels.add(channel.name);
                networks.add(channel.network);
            }
        }
        // LiveChannelName is replaced only when at least one channel resolves, and otherwise keeps
        // the value from the conversion.
        if (CollectionUtils.hasItems(channels)) {
            LiveChannelName = CollectionUtils.join(channels);
        }

        if (CollectionUtils.hasItems(networks)) {
            ContentNetwork = CollectionUtils.join(new ArrayList<String>(networks));
        }

        RecordingOptionExtraTime = series.post_roll_duration;
        // The repeat-recording flag maps true to "All" and false to "New Only".
        RecordingOptionEpisodes = series.allow_repeat_recording ? "All" : "New Only";
    }

    /**
     * Does not reset, so it patches recording details onto a previous full update; the series flag
     * is always written, while the other arguments apply only when non-empty.
     */
    public void update(String id, boolean isSeries, String channelSeries, String sharedRefId, String extraTime) {
        if (CollectionUtils.isNotEmpty(id)) {
            RecordingID = id;
        }
        IsSeriesRecording = isSeries ? "yes" : "no";
        if (CollectionUtils.isNotEmpty(channelSeries)) {
            RecordingType = channelSeries;
        }
        if (CollectionUtils.isNotEmpty(sharedRefId)) {
            SharedRefID = sharedRefId;
        }
        if (CollectionUtils.isNotEmpty(extraTime)) {
            RecordingOptionExtraTime = extraTime;
        }
    }
}
