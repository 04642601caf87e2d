/*
 * Turns the user's recent entries into content items by loading each kind from its own source and
 * merging the results. Entries are first sorted into buckets by ref type, leaving out what is
 * playing now unless completed items are included. Inventory ids go to the on-demand API,
 * recordings go through the playback policy rules and the recording manager, programs go through
 * the guide API with the catch-up filter, and channels come from the EPG manager. The merged items
 * are deduplicated and stored in a map by id, and RecentContentFilter then emits them in the
 * original recents order.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.platform.core.dto.RecentListItem;
import com.symerex.client.rest.data.Recording;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackPolicy;
import app.playback.policy.PlaybackItem;
import app.playback.resume.CollectionUtils;
import app.recents.RecentEntry;
import app.remotelog.EventTracker;
import app.services.AppServices;
import app.services.ContentBatch;
import app.services.ContentBatchMapper;
import app.text.TextBuilder;

import rx.Observable;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.internal.operators.OnSubscribeFromIterable;
import rx.schedulers.Schedulers;

/**
 * Returns an observable which emits the corresponding content items.
 */
public final class RecentsFetcher implements Func1<List<RecentEntry>, Observable<ContentData>> {

    public final ContentSource owner;

    public RecentsFetcher(ContentSource owner) {
        this.owner = owner;
    }

    @Override
    public Observable<ContentData> call(List<RecentEntry> recentItems) {
        ContentSource source = owner;
        List<RecentEntry> list = recentItems;
        Observable<ContentData> observable;
        // An empty list gives an empty stream and leaves hasMore untouched.
        if (CollectionUtils.isEmpty(list)) {
            observable = Observable.<ContentData>empty();
        } else {
            // Recents are delivered as one page, so hasMore is cleared before any loading.
            source.hasMore = false;
            String currentContentId;
            // Picks the id to leave out. For live it is the content id; for a recording that
            // RecordingUtils still finds, it is the recording id; otherwise it is the content id.
            // With no session, the id comes from AuthModeHelper.
            PlaybackItem item = MediaSessionManager.getInstance().getPlaybackSession();
            if (item != null) {
                if (item.mediaType == MediaType.LIVE) {
                    currentContentId = item.content.id;
                } else if (item.mediaType == MediaType.RECORDING && RecordingUtils.INSTANCE.getRecordingById(item.getRecording().id) != null) {
                    currentContentId = item.getRecording().id;
                } else {
                    currentContentId = item.content.id;
                }
            } else {
                currentContentId = AuthModeHelper.getCurrentContentId();
            }
            item = MediaSessionManager.getInstance().getPlaybackSession();
            UserExperienceModel experienceModel = MediaSessionManager.getInstance().userExperience;
            String currentChannelId = null;
            // A channel id is set only in live mode, so channel entries are skipped only while a
            // live channel plays.
            if (item != null && experienceModel != null && experienceModel.mode == UserExperienceModel.Mode.LIVE_MODE) {
                currentChannelId = item.getChannelRefId();
            }
            RecentIdBuckets buckets = new RecentIdBuckets();
            for (RecentEntry entry : list) {
                RecentListItem recent = entry.item;
                // With includeCompleted, every entry is kept, including the one playing now.
                if (source.includeCompleted) {
                    buckets.addItem(recent.refId, recent.refType);
                } else if ("channel".equalsIgnoreCase(recent.refType) && currentChannelId != null && currentChannelId.equalsIgnoreCase(recent.refId)) {
                    EventTracker.getInstance().log(ContentSource.LOG_TAG, EventConstants.LogLevel.DEBUG, TextBuilder.concat("Excluding currently playing live mode channel ID: ", currentChannelId));
                } else if (currentContentId != null && currentContentId.equalsIgnoreCase(recent.refId)) {
                    EventTracker.getInstance().log(ContentSource.LOG_TAG, EventConstants.LogLevel.DEBUG, TextBuilder.concat("Excluding currently playing content ID: ", currentContentId));
                } else {
                    buckets.addItem(recent.refId, recent.refType);
                }
            }
            // ContentMapPutAction fills this map as items arrive, and RecentContentFilter reads it
            // after the merged stream completes.
            final Map<String, ContentData> idsToData = new HashMap<>();
            Observable<ContentData> equivalent = Observable.empty();
            // On-demand items load only when the source skips policy or the policy allows VOD in
            // the home.
            if (!buckets.inventoryIds.isEmpty() && (source.skipPolicy || PlaybackPolicy.canPlayVodInHome())) {
                List<String> ids = buckets.inventoryIds;
                // A pageSize of -1 means no cap. For example, 40 ids with pageSize 20 keeps the
                // first 20.
                if (source.pageSize != -1 && ids.size() > source.pageSize) {
                    ids = ids.subList(0, source.pageSize);
                }
                AppServices services = AppManager.instance.getAppServices();
                Observable<ContentBatch> batch;
                // If pageSize is 0, the capped list is empty and the batch becomes an error
                // observable, which fails the whole merged stream.
                if (CollectionUtils.isEmpty(ids)) {
                    batch = TextBuilder.error("Inventory ids list is empty!");
                } else {
                    String joinedIds = CollectionUtils.joinIds(ids);
                    batch = services.guideApi.getOnDemand(joinedIds)
                            .flatMap(ContentBatchMapper.INSTANCE)
                            .map(ContentDataSourceFactory::onDemandToContent)
                            .toList()
                            .map(ContentBatch::new);
                }
                // Each branch is subscribed on the io scheduler, so the merged sources load
                // concurrently and their items interleave.
                equivalent = equivalent.mergeWith(batch
                        .flatMap(OnDemandMapper.INSTANCE)
                        .subscribeOn(Schedulers.io()));
            }
            // Recordings load only when the policy allows playing anywhere.
            if (!buckets.recordingIds.isEmpty() && PlaybackPolicy.canPlayAnywhere()) {
                List<Recording> recordings;
                if (PlaybackPolicy.isUserInHome()) {
                    recordings = PlaybackPolicy.outOfHomeRules.getRecordings(buckets.recordingIds);
                } else {
                    recordings = PlaybackPolicy.defaultRules.getRecordings(buckets.recordingIds);
                }
                // If the rules keep no recordings, nothing is merged for this bucket.
                if (CollectionUtils.isNotEmpty(recordings)) {
                    equivalent = equivalent.mergeWith(RecordingManager.INSTANCE.fetchRecordingsInChunks(recordings)
                            .subscribeOn(Schedulers.io()));
                }
            }
            if (!buckets.programIds.isEmpty()) {
                // Only programs that are catch-up enabled, not yet suspended and not clips survive
                // the filter.
                equivalent = equivalent.mergeWith(AppManager.instance.getGuideApi().getProgramByIds(CollectionUtils.joinIds(buckets.programIds))
                        .flatMap(ProgramsExtractor.INSTANCE)
                        .filter(CatchupEnabledFilter.INSTANCE)
                        .map(ContentDataSourceFactory::programToContent)
                        .subscribeOn(Schedulers.io()));
            }
            if (!buckets.channelIds.isEmpty()) {
                List<ContentData> data = new ArrayList<>();
                // Channel ids the EPG manager does not know are skipped.
                for (String id : (List<String>) buckets.channelIds) {
                    Channel channel = AppManager.instance.getEpgManager().getChannelById(id);
                    if (channel != null) {
                        data.add(ContentDataSourceFactory.channelToContent(channel));
                    }
                }
                // Channel items are wrapped in an observable so they join the same merge.
                equivalent = equivalent.mergeWith(Observable.create(new OnSubscribeFromIterable<>(data)));
            }
            // Drops duplicates by program id and remembers each item by id for the final ordering.
            observable = equivalent
                    .distinct(ProgramIdExtractor.INSTANCE)
                    .doOnNext(new ContentMapPutAction(idsToData))
                    .toList()
                    .flatMap(new RecentContentFilter(source, recentItems, idsToData));
        }
        return observable;
    }

}
