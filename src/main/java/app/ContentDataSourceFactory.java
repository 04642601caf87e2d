/*
 * Central static factory for the content layer. It maps a source type to a fresh data source and
 * turns server records (programs, recordings, channels, VOD, series, shared references, tiles,
 * networks) into ContentData. It also supplies shared time-window, air-date, episode and display
 * helpers. Program and recording conversion is handed to ContentDataFactory, and shared references
 * reuse fromProgram and onDemandToContent for their members. createSourcePair writes the two
 * public visual-seek statics as a side effect, so readers of those fields see the most recent
 * call's values.
 */
package app;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.visualseek.MobiVisualSeekProvider;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import app.client.connect.main.core.ContentDataFactory;
import app.datasource.ContentSource;
import app.datasource.FullSearchDataSource;
import app.datasource.MarketingDataSource;
import app.datasource.OfferDataSource;
import app.datasource.ProgramDataSource;
import app.datasource.ProviderNetworkDataSource;
import app.datasource.RecommendationDataSource;
import app.datasource.RecordingPager;
import app.datasource.RelatedToRecentsSource;
import app.datasource.SearchResultDataSource;
import app.datasource.SharedRefDetailsDataSource;
import app.datasource.VodDataSource;
import app.di.providers.AppComponentImpl;
import app.epg.guide.Channel;
import app.epg.helpers.DateTextUtils;
import app.epg.helpers.PreferenceStore;
import app.epg.helpers.Timeslice;
import app.metadata.TemplateFormatter;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.services.ContentBatch;
import app.util.TimeUtils;
import kotlin.Pair;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Makes content sources by type and content items from server records, and holds the values
 * about content that several screens share: time slices, air dates, episode numbers, the
 * visual-seek source of what plays. Times are in seconds.
 */
public final class ContentDataSourceFactory {

    /**
     * The feature flag values from the configuration; set at start-up, before any flag is read.
     */
    public static JsonObject featureFlagsJson;

    /** Media type of the last visual-seek source made by createSourcePair. */
    public static MobiVisualSeekProvider.VS_MEDIA_TYPE visualSeekMediaType;

    /** Thumbnail file template of the last visual-seek source made by createSourcePair. */
    public static String thumbnailTemplate;

    private ContentDataSourceFactory() {
    }

    // ---- content sources ----

    /** A new source of the given type, or null for a type without one; each source keeps its own paging state. */
    public static ContentDataSource createSource(ContentDataSource.Type type) {
        // Every call builds a new instance, so two screens asking for the same type never share
        // paging state. Several types map to one class, which is told the type (ProgramDataSource,
        // RecommendationDataSource) or not told it (the two search results).
        switch (type) {
            case VOD:
                return new VodDataSource();
            case OFFER:
                return new OfferDataSource();
            case MARKETING:
                return new MarketingDataSource(
                        ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getClientDictionary());
            case SHARED_REF_DETAILS:
                return new SharedRefDetailsDataSource();
            case FULL_SEARCH_QUERY:
                return new FullSearchDataSource();
            case SEARCH_RESULT:
            case CHANNEL_SEARCH_RESULT:
                return new SearchResultDataSource();
            case EPISODE:
                // an episode search reads on, page after page, while the answer has more
                return new SearchResultDataSource() {
                    @Override
                    public Observable<ContentData> search(Object request) {
                        // defer postpones reading hasMore until concatWith subscribes to it, which
                        // happens only after the current page completes, so the flag reflects that
                        // page. For example, pages answering hasMore true, true, false emit all
                        // three pages in order and then complete.
                        return fetch(request).concatWith(Observable.defer(() -> hasMore ? search(request) : Observable.empty()));
                    }
                };
            case RECENTLY_WATCHED:
                return new ContentSource();
            case RECENTLY_RECORDED:
                return new RecordingPager();
            case NETWORK:
                return new ProviderNetworkDataSource();
            case RELATED_TO_RECENTS:
                return new RelatedToRecentsSource();
            case LIVE:
            case MOVIES_ON_NOW:
            case NEWS_ON_NOW:
            case SPORTS_ON_NOW:
                return new ProgramDataSource(type);
            case PROFILE_RECOMMENDATION:
            case POPULARITY_RECOMMENDATION:
                return new RecommendationDataSource(type);
            // Any type not listed gives null, so callers must check before use.
            default:
                return null;
        }
    }

    /**
     * create, forType and getDataSource are aliases, and each still returns a new source per call.
     */
    public static ContentDataSource create(ContentDataSource.Type type) {
        return createSource(type);
    }

    public static ContentDataSource forType(ContentDataSource.Type type) {
        return createSource(type);
    }

    public static ContentDataSource getDataSource(ContentDataSource.Type type) {
        return createSource(type);
    }

    /** The items as one batch. */
    public static ContentBatch toResult(List<ContentData> items) {
        return new ContentBatch(items);
    }

    /** The shared reference details for the ids, in the region. */
    public static Observable<SharedRefDetailsResponse> fetchSharedRefDetails(String sharedRefIds, String region) {
        // The guide API takes region first and ids second, the reverse of this method's
        // parameters.
        return AppManager.instance.getGuideApi().getSharedRefDetails(region, sharedRefIds);
    }

    /** The request runs on the io scheduler. */
    public static <T> Observable<T> adapt(Observable<T> request) {
        // Only the subscription moves to the io scheduler; results arrive on that thread unless
        // the caller adds observeOn.
        return request.subscribeOn(Schedulers.io());
    }

    /** Logs a failure of the named step. */
    public static void reportError(Throwable error, String tag, String step) {
        // step and error fill the two {} slots of the message, in that order.
        EventTracker.getInstance().log(tag, EventConstants.LogLevel.ERROR, "{} failed: {}", step, error);
    }

    // ---- content items ----

    public static ContentData fromProgram(ProgramData program) {
        // programToContent, createFromProgram and toContentData(ProgramData) all route through
        // here to ContentDataFactory.
        return ContentDataFactory.fromProgram(program);
    }

    public static ContentData programToContent(ProgramData program) {
        return fromProgram(program);
    }

    public static ContentData createFromProgram(ProgramData program) {
        return fromProgram(program);
    }

    public static ContentData toContentData(ProgramData program) {
        return fromProgram(program);
    }

    public static ContentData createFromRecording(Recording recording) {
        return ContentDataFactory.fromRecording(recording);
    }

    /** A recording with the program it recorded, when that is known. */
    public static ContentData createFromRecording(Recording recording, ProgramData program) {
        // Both records go to ContentDataFactory together; the one-argument overload is for when
        // the program is unknown.
        return ContentDataFactory.fromRecordingAndProgram(recording, program);
    }

    public static ContentData toContentData(Recording recording) {
        return createFromRecording(recording);
    }

    public static ContentData createFromSeriesRecording(SeriesRecording seriesRecording) {
        return ContentDataFactory.fromSeriesRecording(seriesRecording);
    }

    /** A channel, with the offers that give access to it. */
    public static ContentData fromChannel(Channel channel) {
        // The logo URL is built unsized, so the 0, 0 dimensions are ignored and only type=logo
        // reaches the query.
        ContentData content = new ContentData();
        content.type = ContentData.Type.CHANNEL;
        content.refType = "channel";
        content.id = channel.id;
        content.name = channel.name;
        content.channel = channel;
        // The channel's offer list is shared by reference, not copied, so a change to one shows in
        // the other.
        content.offerInfos = channel.offerInfos;
        // the channel's logo, as the session's artwork and the details show it
        content.logoUrl = AppModels.getInstance().imageService().getThumbnailURL(channel.imageId, 0, 0, false, "logo").toString();
        return content;
    }

    public static ContentData channelToContent(Channel channel) {
        return fromChannel(channel);
    }

    public static ContentData toContentData(Channel channel) {
        return fromChannel(channel);
    }

    public static ContentData onDemandToContent(VideoOnDemandData vod) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.VOD;
        content.refType = "vod";
        content.id = vod.id;
        content.name = vod.name;
        content.vodData = vod;
        // the offers that give access to it, as the entitlement check reads them
        content.offerInfos = vod.offers;
        content.seriesId = vod.series_id;
        content.network = vod.network;
        content.duration = vod.duration;
        content.programType = vod.type;
        // Any non-empty series_id marks an episode; without one the item counts as a movie.
        content.contentType = CollectionUtils.hasText(vod.series_id)
                ? ContentData.ContentType.EPISODE : ContentData.ContentType.MOVIE;
        return content;
    }

    /** A series, as the series details give it. */
    public static ContentData fromSeries(SeriesData series) {
        // seriesId equals the id, so code keyed by series id finds the series itself.
        ContentData content = new ContentData();
        content.type = ContentData.Type.SERIES;
        content.refType = "series";
        content.id = series.id;
        content.name = series.name;
        content.seriesData = series;
        content.seriesId = series.id;
        content.network = series.network;
        return content;
    }

    /** A shared reference: the assets of one title grouped across channels and VOD. */
    public static ContentData fromSharedRef(SharedRef sharedRef) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.SHARED_REF;
        content.refType = "shared_ref";
        content.id = sharedRef.id;
        content.name = sharedRef.series_name;
        content.sharedRef = sharedRef;
        content.seriesId = sharedRef.series_id;
        content.network = sharedRef.network;
        // its members (airings and videos), as the play options and the policy read them
        content.sharedRefAssets = new ArrayList<>();
        // sharedRef.assets must not be null. A member with a program is taken as an airing even if
        // it also has a VOD. Members with no asset, or with neither, are skipped, so
        // sharedRefAssets can be shorter than assets.
        for (SharedRefMemberAsset member : sharedRef.assets) {
            if (member.asset != null && member.asset.program != null) {
                content.sharedRefAssets.add(fromProgram(member.asset.program));
            } else if (member.asset != null && member.asset.vod != null) {
                content.sharedRefAssets.add(onDemandToContent(member.asset.vod));
            }
        }
        return content;
    }

    public static ContentData sharedRefToContent(SharedRef sharedRef) {
        return fromSharedRef(sharedRef);
    }

    /** The content a tile points at, by the tile's reference type and id. */
    public static ContentData toContentData(Tile tile) {
        ContentData content = new ContentData();
        // typeOf gives null for a null or unknown ref_type, so type can be null while refType
        // keeps the raw string.
        content.type = typeOf(tile.ref_type);
        content.refType = tile.ref_type;
        content.id = tile.ref_id;
        content.name = tile.getExtendedProperty("name");
        content.referencedId = tile.ref_id;
        content.referencedType = tile.ref_type;
        content.tile = tile;
        return content;
    }

    public static ContentData fromTileItem(Tile tile) {
        // Unlike marketingToContent, this also sets an unsized imageUrl, using the item's own
        // thumbnail key as the image kind.
        ContentData content = toContentData(tile);
        // the item's image, as the marketing tiles rotate it
        content.imageUrl = AppModels.getInstance().imageService().getThumbnailURL(tile.ref_id, 0, 0, false, content.getThumbnailKey()).toString();
        return content;
    }

    public static ContentData marketingToContent(Tile tile) {
        return toContentData(tile);
    }

    /** A provider network, such as one shown in the networks row. */
    public static ContentData fromNetwork(NetworkData network) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.CONTAINER_BOOK;
        content.refType = "network";
        // The network code serves as both id and network. display_name only changes the shown
        // name, which falls back to the code when it is absent.
        content.id = network.network;
        // the name shown, and the logo the network page loads (NetworkLogoLoader)
        content.name = network.display_name != null ? network.display_name : network.network;
        content.imageUrl = network.image_url;
        content.network = network.network;
        return content;
    }

    private static ContentData.Type typeOf(String refType) {
        if (refType == null) {
            return null;
        }
        // Only these seven names are recognised, ignoring case. For example, "VOD" and "vod" both
        // give VOD, while "movie" gives null.
        switch (refType.toLowerCase()) {
            case "program":
                return ContentData.Type.PROGRAM;
            case "channel":
                return ContentData.Type.CHANNEL;
            case "vod":
                return ContentData.Type.VOD;
            case "series":
                return ContentData.Type.SERIES;
            case "recording":
                return ContentData.Type.RECORDING;
            case "shared_ref":
                return ContentData.Type.SHARED_REF;
            case "service":
                return ContentData.Type.SERVICE;
            default:
                return null;
        }
    }

    // ---- time slices ----

    /** How far back catch-up reaches, in seconds. */
    public static long getCatchupTimeslice() {
        return AppModels.getConfig().getLong("catchup_timeslice");
    }

    /** How far ahead upcoming programs reach, in seconds. */
    public static long getUpcomingTimeslice() {
        return AppModels.getConfig().getLong("upcoming_timeslice");
    }

    /** Start of the catch-up window: now, rounded down to 5 minutes, less the catch-up slice. */
    public static long getCatchupStartTime() {
        // Example: a rounded now of 36000 and a catch-up slice of 7200 give a start of 28800.
        return TimeUtils.roundedNow(5) - getCatchupTimeslice();
    }

    /**
     * The window of the chosen slices: from the catch-up start (or now, rounded down to 5
     * minutes, without catch-up) over the length of the slices taken together.
     */
    public static Timeslice getTimeSlice(boolean withCatchup, boolean withUpcoming) {
        // With both slices the window runs from the catch-up start to now plus the upcoming slice.
        // With now 36000, catch-up 7200 and upcoming 3600, it starts at 28800, lasts 10800 and
        // ends at 39600. Catch-up alone ends at now, upcoming alone starts at now, and neither
        // gives a zero-length window.
        long start = withCatchup ? getCatchupStartTime() : TimeUtils.roundedNow(5);
        long length = (withCatchup ? getCatchupTimeslice() : 0L) + (withUpcoming ? getUpcomingTimeslice() : 0L);
        return new Timeslice(start, length);
    }

    /** The time lies in [start, end). */
    public static boolean isInRange(long time, long start, long end) {
        // Half-open, so a time equal to end is out. When start is not below end, nothing is in
        // range.
        return start <= time && time < end;
    }

    public static boolean isBetween(long time, long start, long end) {
        return isInRange(time, start, end);
    }

    // ---- air dates and episodes ----

    /** The original air date, or Long.MIN_VALUE when the content has none. */
    public static long getOriginalAirDate(ContentData content) {
        // The first record present decides, in the order program, VOD, series, shared reference,
        // even when its date is unset. A series uses its latest_original_air_date.
        long airDate = 0L;
        if (content.programData != null) {
            airDate = content.programData.original_air_date;
        } else if (content.vodData != null) {
            airDate = content.vodData.original_air_date;
        } else if (content.seriesData != null) {
            airDate = content.seriesData.latest_original_air_date;
        } else if (content.sharedRef != null) {
            airDate = content.sharedRef.original_air_date;
        }
        // Zero or negative dates count as missing. Long.MIN_VALUE puts undated items first in an
        // ascending sort.
        return airDate > 0L ? airDate : Long.MIN_VALUE;
    }

    /** Episodes sort by original air date; Long.MIN_VALUE when there is none. */
    public static long getSortTime(ContentData content) {
        return getOriginalAirDate(content);
    }

    /** The short date of the original air date, else of the start of availability; "" without either. */
    public static String formatAirDate(long originalAirDate, long startOfAvailability) {
        // Times are in seconds and Date takes milliseconds, hence the multiply by 1000. For
        // example, air date 0 with availability 86400 formats the availability.
        long time = originalAirDate > 0L ? originalAirDate : startOfAvailability;
        return time > 0L ? DateTextUtils.formatShortDate(new Date(time * 1000L)) : "";
    }

    /** The year of the original air date, else of the start of availability; "" without either. */
    public static String formatYear(long originalAirDate, long startOfAvailability) {
        // Same fallback and seconds-to-milliseconds step as formatAirDate, but only the four-digit
        // year is written.
        long time = originalAirDate > 0L ? originalAirDate : startOfAvailability;
        return time > 0L ? TimeUtils.formatDate("yyyy", new Date(time * 1000L)) : "";
    }

    /** The episode number as the server writes it; "" when unknown. */
    public static String getEpisodeNumber(ContentData content) {
        // Program data is preferred over VOD data. Series and shared references give "" since
        // neither is read.
        String number = null;
        if (content.programData != null) {
            number = content.programData.episode_number;
        } else if (content.vodData != null) {
            number = content.vodData.episode_number;
        }
        return number != null ? number : "";
    }

    /** The season number as the server writes it; "" when unknown. */
    public static String getSeasonNumber(ContentData content) {
        String number = null;
        if (content.programData != null) {
            number = content.programData.season_number;
        } else if (content.vodData != null) {
            number = content.vodData.season_number;
        }
        return number != null ? number : "";
    }

    /** The value of the named extended metadata attribute, or null when it is absent. */
    public static String getMetadataValue(String name, List<ExtendedMetaData> attributes) {
        if (attributes != null) {
            for (ExtendedMetaData attribute : attributes) {
                // Names match without regard to case and the first match wins, skipping null
                // entries. name must not be null when the list has entries.
                if (attribute != null && name.equalsIgnoreCase(attribute.field_name)) {
                    return attribute.field_value;
                }
            }
        }
        return null;
    }

    // ---- display ----

    /** The channel number as text; "" for a channel without a number. */
    public static String formatChannelNumber(Channel channel) {
        // A number of 0 or below counts as no number.
        return channel.number > 0 ? String.valueOf(channel.number) : "";
    }

    /**
     * Fills the template's {tokens} from the content and shows the text; with hideWhenEmpty the
     * view is hidden when no text is left.
     */
    public static void setFormattedText(TextView view, ContentData content, StringBuilder template, boolean hideWhenEmpty) {
        // The template is only read, not changed. Trimming makes whitespace-only output count as
        // empty, which hides the view. Without hideWhenEmpty, visibility is left as it was.
        String text = TemplateFormatter.format(content, template.toString()).trim();
        view.setText(text);
        if (hideWhenEmpty) {
            view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    // ---- visual seek ----

    /**
     * The visual-seek source of what plays: (media id, media class). The recording source may be
     * the recording itself or a content item holding it. Also sets visualSeekMediaType and
     * thumbnailTemplate for that media class.
     */
    public static Pair<String, String> createSourcePair(MediaType mediaType, ContentData content,
                                                        Object recordingSource) {
        SupportedMediaType supportedType;
        String mediaId;
        // recordingSource must be a ContentData, a Recording or null; a ContentData without a
        // recording gives a null media id. Any media type other than RECORDING and VOD is played
        // as LIVE from the channel's media id.
        switch (mediaType) {
            case RECORDING:
                Recording recording = recordingSource instanceof ContentData
                        ? ((ContentData) recordingSource).recording : (Recording) recordingSource;
                supportedType = SupportedMediaType.RECORDING;
                mediaId = recording != null ? recording.media_id : null;
                break;
            case VOD:
                supportedType = SupportedMediaType.VOD;
                mediaId = content.vodData != null ? content.vodData.media_id : null;
                break;
            default:
                supportedType = SupportedMediaType.LIVE;
                mediaId = content.channel != null ? content.channel.mediaId : null;
                break;
        }
        // Read through AppModels, so a local override of this flag applies.
        boolean thumbnailList = AppModels.getInstance().getBoolean("use_thumbnail_list");
        thumbnailTemplate = PreferenceStore.getInstance().getThumbnailTemplate(thumbnailList, supportedType);
        // valueOf maps by constant name, so both enums must name RECORDING, VOD and LIVE alike, or
        // an IllegalArgumentException is thrown. These statics are overwritten on every call.
        visualSeekMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.valueOf(supportedType.name());
        // The media id is null whenever the chosen record or channel is missing. The second value
        // is the SupportedMediaType's toString.
        return new Pair<>(mediaId, supportedType.toString());
    }
}
