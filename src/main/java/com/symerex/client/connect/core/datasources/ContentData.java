/*
 * Holds one item of content as the app shows it, along with whichever server record it came from.
 * Most getters check the records in a fixed order of precedence and return the value from the
 * first one present. The status checks (airing, live, catch-up, expired, playable) compare the
 * item's start and end times, in seconds, with the current time. They build on one another:
 * isPlayable uses isAiring and isReplayable, which use isCatchUp and isStartOver.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.rest.data.OfferInfo;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;

import java.util.List;

import app.epg.guide.Channel;
import app.vending.refresh.Offer;

/**
 * One item of content as the app shows it: a channel, a program, a VOD, a series, a recording or
 * a shared reference, with the server record it was made from. Times are in seconds.
 */
public class ContentData {

    /**
     * What the item is.
     */
    public enum Type {
        PROGRAM,
        CHANNEL,
        VOD,
        SERIES,
        SERIES_RECORDING,
        INDIVIDUAL_RECORDING,
        RECORDING,
        EPISODE,
        SHARED_REF,
        SHARED_REF_SEARCH_HIT,
        SERVICE,
        CONTAINER_BOOK,
        REF_ASSET,
        ACCOUNT,
        INSTANCE
    }

    public enum ContentType {
        MOVIE,
        EPISODE
    }

    /**
     * The products that give access to a service.
     */
    public static class SubscriptionInfo {
        public List<String> productIds;
    }

    public String id;
    public String name;
    public Type type;
    /**
     * The server's name of the kind of asset: "program", "vod", "series", "channel",
     * "recording" or "shared_ref".
     */
    public String refType;
    public ContentType contentType;
    /**
     * The data source the item came from.
     */
    public ContentDataSource.Type sourceType;

    public ProgramData programData;
    public Recording recording;
    public SeriesRecording seriesRecording;
    public VideoOnDemandData vodData;
    public SeriesData seriesData;
    public SharedRefBaseObject sharedRef;
    public Tile tile;
    public Channel channel;

    public String seriesId;
    /**
     * The assets a shared reference groups.
     */
    public List<ContentData> sharedRefAssets;
    public List<HintedAssetRef> hintedAssets;
    /**
     * What to play when this item cannot be played.
     */
    public ContentData fallback;

    public String network;
    public String countryCode;
    /**
     * The VOD kind, such as "episode" or "segment".
     */
    public String programType;
    public String imageUrl;
    public String logoUrl;
    public String referencedId;
    public String referencedType;
    /**
     * Sort time used when the item has no other time.
     */
    public long timestamp;
    public long duration;
    /**
     * The position to resume at, in seconds, as text.
     */
    public String resumeTime;
    /**
     * When the recording started, in seconds, as text.
     */
    public String recordingStartTime;
    /**
     * A recording of a whole channel rather than of a program.
     */
    public boolean isChannelRecording;

    public Offer offer;
    public List<OfferInfo> offerInfos;
    public boolean requiresPurchase;
    public SubscriptionInfo subscriptionInfo;

    /**
     * Current time in seconds, the unit of the server times the status checks compare against.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public String getChannelId() {
        // A channel item answers with its Channel's id, or with its own id when it has no Channel.
        if (type == Type.CHANNEL) {
            return channel != null ? channel.id : id;
        }
        // The first record present decides. If programData is set but its channel_id is null, null
        // is returned without looking at the recordings.
        if (programData != null) {
            return programData.channel_id;
        }
        if (recording != null) {
            return recording.channel_id;
        }
        if (seriesRecording != null) {
            return seriesRecording.channel_id;
        }
        return null;
    }

    public String getSeriesName() {
        // The first record present decides, in the order series, program, VOD, shared reference,
        // series recording, even when that record's name field is null.
        if (seriesData != null) {
            return seriesData.name;
        }
        if (programData != null) {
            return programData.series_name;
        }
        if (vodData != null) {
            return vodData.series_name;
        }
        if (sharedRef != null) {
            return sharedRef.series_name;
        }
        if (seriesRecording != null) {
            return seriesRecording.name;
        }
        return null;
    }

    /**
     * The series name, or the item's own name when it belongs to no series.
     */
    public String getHeaderTitle() {
        String seriesName = getSeriesName();
        // An empty series name also falls back to the item's own name.
        return seriesName != null && !seriesName.isEmpty() ? seriesName : name;
    }

    public String getSharedRefId() {
        // A shared-reference item is its own reference. Otherwise the id comes from the first
        // record present, in the order program, VOD, recording, shared reference.
        if (type == Type.SHARED_REF) {
            return id;
        }
        if (programData != null) {
            return programData.shared_ref_id;
        }
        if (vodData != null) {
            return vodData.shared_ref_id;
        }
        if (recording != null) {
            return recording.shared_ref_id;
        }
        if (sharedRef != null) {
            return sharedRef.id;
        }
        return null;
    }

    public String getReferencedId() {
        return referencedId;
    }

    public String getReferencedType() {
        return referencedType;
    }

    public List<HintedAssetRef> getHintedAssets() {
        return hintedAssets;
    }

    /**
     * The program's categories ("movies", "tv", "sports", "news", ...); null for other items.
     */
    public List<String> categories() {
        return programData != null ? programData.category : null;
    }

    /**
     * The year of the program, video or shared reference; null when it has none.
     */
    public String getYear() {
        if (programData != null) {
            return programData.year;
        }
        if (vodData != null) {
            return vodData.year;
        }
        return sharedRef != null ? sharedRef.year : null;
    }

    /**
     * The kind of image that stands for the item: a channel's logo, else a thumbnail.
     */
    public String getThumbnailKey() {
        // Only a channel item uses the "logo" key; every other type uses "thumbnail".
        return type == Type.CHANNEL ? "logo" : "thumbnail";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasImageUrl() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    /**
     * Start of the airing (programs) or of the recorded program; 0 when the item has none.
     */
    public long getStartTime() {
        // Only programs and recordings carry times; VOD, series and channel items give 0 for both
        // start and end.
        if (programData != null) {
            return programData.start_time;
        }
        if (recording != null) {
            return recording.start_time;
        }
        return 0L;
    }

    public long getEndTime() {
        if (programData != null) {
            return programData.end_time;
        }
        if (recording != null) {
            return recording.end_time;
        }
        return 0L;
    }

    public boolean isVod() {
        return type == Type.VOD;
    }

    public boolean isRecording() {
        return type == Type.INDIVIDUAL_RECORDING || type == Type.RECORDING;
    }

    public boolean hasRecording() {
        return recording != null;
    }

    /**
     * A program on air now.
     */
    public boolean isAiring() {
        long now = now();
        // The window includes the start and excludes the end. For a program from 100 to 200, it is
        // airing at 100 and at 199 but not at 200.
        return type == Type.PROGRAM && getStartTime() <= now && now < getEndTime();
    }

    /**
     * On air now: a channel, a program airing or a recording still being recorded.
     */
    public boolean isLive() {
        if (type == Type.CHANNEL) {
            return true;
        }
        // A recording counts as live while now falls inside its start and end window, using the
        // same bounds as isAiring.
        if (isRecording()) {
            long now = now();
            return getStartTime() <= now && now < getEndTime();
        }
        return isAiring();
    }

    /**
     * Linear TV: a channel or a program on air.
     */
    public boolean isLinear() {
        return type == Type.CHANNEL || isAiring();
    }

    public boolean isUpcoming() {
        // An item with no start time gives 0, so it is never upcoming.
        return getStartTime() > now();
    }

    /**
     * A program that has ended and can still be watched as catch-up: its channel keeps it for
     * catchup_duration seconds after its end.
     */
    public boolean isCatchUp() {
        // Catch-up runs from the end time up to, but not including, the end plus catchup_duration.
        // With end 1000 and duration 3600, it lasts from 1000 through 4599.
        return type == Type.PROGRAM && programData != null && programData.is_catchup_enabled
                && getEndTime() <= now() && now() < getEndTime() + programData.catchup_duration;
    }

    /**
     * A program on air that can be watched from its start.
     */
    public boolean isStartOver() {
        // The start-over flag is read only for an item that is on air now.
        return isAiring() && programData.is_startover_enabled;
    }

    public boolean isReplayable() {
        return isCatchUp() || isStartOver();
    }

    public boolean isClip() {
        return programData != null && "clip".equalsIgnoreCase(programData.type);
    }

    /**
     * A recording past its expiry, or a program that has ended and cannot be watched as
     * catch-up.
     */
    public boolean isExpired() {
        long now = now();
        // When there is a recording, it alone decides. An expiry_time of 0 or less means the
        // recording never expires.
        if (recording != null) {
            return recording.expiry_time > 0 && recording.expiry_time <= now;
        }
        long end = getEndTime();
        // An item with no end time (0) never expires, and an ended program is not expired while it
        // can still be watched as catch-up.
        return end > 0 && end <= now && !isCatchUp();
    }

    /**
     * Can be played as it is: channels, VODs, programs on air or replayable, and recordings that
     * the server reports completed, partial or ongoing. Series and shared references are not
     * played directly.
     */
    public boolean isPlayable() {
        // An item with no type is never playable.
        if (type == null) {
            return false;
        }
        switch (type) {
            case CHANNEL:
            case VOD:
                return true;
            case PROGRAM:
                return isAiring() || isReplayable();
            case INDIVIDUAL_RECORDING:
            case RECORDING:
                // The status is compared ignoring case. Any other status, or a missing recording,
                // makes the item not playable.
                return recording != null && ("completed".equalsIgnoreCase(recording.recording_status)
                        || "partial".equalsIgnoreCase(recording.recording_status)
                        || "ongoing".equalsIgnoreCase(recording.recording_status));
            default:
                return false;
        }
    }

    public boolean isUnavailable() {
        return !isPlayable();
    }

    /**
     * In home no out-of-home rule applies, so what can be played is available.
     */
    public boolean isAvailableInHome() {
        return isPlayable();
    }

    /**
     * The item names an asset it refers to.
     */
    public boolean isReference() {
        return refType != null;
    }

    private long resumePosition() {
        // A blank resume time, or one that is not a whole number, counts as position 0.
        if (resumeTime == null || resumeTime.trim().isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(resumeTime.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Not linear and has a position to resume at.
     */
    public boolean isResumable() {
        // Linear items always play from the live point, so a stored position does not make them
        // resumable.
        return !isLinear() && resumePosition() > 0;
    }

    /**
     * Watched to the end.
     */
    public boolean isWatched() {
        // With a duration of 3600, a resume time of "3600" or more counts as watched. A duration
        // of 0 is never watched.
        return duration > 0 && resumePosition() >= duration;
    }

    @Override
    public String toString() {
        // Shows only the identifying fields; the linked records are left out.
        return "ContentData{id=" + id + ", type=" + type + ", refType=" + refType + ", name=" + name + "}";
    }
}
