/*
 * Keeps the guide's channel lineup in memory and drives batched loading of program data around
 * what the screen shows. loadEpgData resolves the device location and rebuilds the region list. It
 * then loads each region's channels from the guide API, zipped with rows stored in the local
 * database, and reduces them into one list that ChannelListSender receives; the result is exposed
 * through channelSubject. setChannels splits a list into the profile-region, national and visible
 * collections, which lookups and getChannels read. onViewportChanged marks the visible cells of
 * each region's batch grid as prioritized, and startBatchLoading orders and queues requests from
 * those marks. Methods that take lock are guarded by it for the channel collections and region
 * ids.
 */
package app.epg.guide;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import app.ChannelHelper;
import app.config.ConfigResolver;
import app.config.settings.DebugSettings;
import app.di.providers.AppComponentImpl;
import app.entitlement.EntitlementChecker;
import app.epg.helpers.AuthModeHelper;
import app.location.IpLocationManager;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.epg.GDChannelDataDao;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.collections.EmptyList;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

/**
 * Serves channel lists and single-channel lookups to callers as a ChannelSource, and is passed as
 * the callback when the batch loader is built in the constructor.
 */
public class EpgManager implements ChannelSource, EpgBatchDataLoader.Callback {
    public static final String TAG;

    public final Context context;
    /**
     * Folds the per-region channel lists emitted by loadEpgData into one list, one region at a
     * time, in the order of regionIds.
     */
    public final Func2<List<Channel>, List<Channel>, List<Channel>> channelCombiner;

    /**
     * Code throughout this class casts this field to GreenDaoEpgDatabase, so assigning any other
     * EpgDatabase implementation would fail those casts at runtime.
     */
    public EpgDatabase database;//数据库
    public EpgBatchDataLoader batchLoader;//初始化数据
    public ProfileManager profileManager;//登录相关
    public EpgLoadCallback loadCallback;
    /**
     * mergeLoadedPrograms casts this to ViewportOwner.Updater, so any listener that is set when
     * programs arrive must also be of that type.
     */
    public Listener listener;
    /**
     * Only read in getChannels: when it is null or unsubscribed, channels come from the cached
     * list or a fresh load instead of from channelSubject.
     */
    public Subscription updatedChannelSubscription;
    public GuideAPI guideApi;
    public EpgDmaManager epgDmaManager;

    /**
     * 数字频道节目信息Data
     */
    public ReplaySubject<List<Channel>> channelSubject;

    /**
     * 频道完整数据
     */
    public final List<Channel> channelList = new ArrayList<>();
    /**
     * 只支持展示的频道数据
     */
    public final List<Channel> visibleChannels = new ArrayList<>();

    /**
     * Rebuilt by setChannels as an exact copy of profileRegionChannels; it is the fallback map for
     * id lookups and for filling an empty viewport.
     */
    public final Map<String, Channel> channelsById = new HashMap<>();

    /**
     * 频道只支持该region之内的
     */
    public final Map<String, Channel> profileRegionChannels = new HashMap<>();

    /**
     * Holds only channels whose region is "national"; getChannelById reads it alone when the DMA
     * mode has ordinal 2.
     */
    public final Map<String, Channel> nationalChannels = new HashMap<>();

    /**
     * Last accepted viewport; onViewportChanged compares against it with equals so an unchanged
     * viewport recomputes nothing and starts no loading.
     */
    public Viewport viewport;
    /**
     * Always starts with "national", followed by the profile region and then the DMA region when
     * it differs; this order is the order regions load in, and batch grids for regions not listed
     * here are ignored by onViewportChanged.
     */
    public final List<String> regionIds = new ArrayList<>();

    /**
     * Read once in the constructor; only gates the detailed old-to-new viewport log.
     */
    public boolean debugMode;

    /**
     * Its locate call runs before each region load, and location.regionId supplies the DMA region
     * used by updateRegionIds, lookups and visibility filtering.
     */
    public IpLocationManager config;

    /**
     * 频道号的最大位数
     */
    public int maxDigits = 3;

    /**
     * Monitor for the channel lists, maps and regionIds; database queries in getChannelById run
     * after it is released.
     */
    public final Object lock = new Object();

    static {
        TAG = "i1";
    }

    /**
     * With a null context only the subject, combiner and injected references are set: the
     * database, batch loader, login listener and config stay unset, and initEpgDataLoader then
     * completes at once.
     */
    public EpgManager(Context context,
              GuideAPI guideApi,
              LoginController controller,
              IpLocationManager config,
              EpgDmaManager epgDmaManager,
              ProfileManager profileManager) {
        // Replays at most the last 16 emitted channel lists to each new subscriber.
        this.channelSubject = ReplaySubject.createWithSize(16);
        this.channelCombiner = ChannelCombiners.INSTANCE;
        this.context = context;
        this.guideApi = guideApi;
        this.epgDmaManager = epgDmaManager;
        this.profileManager = profileManager;
        if (context != null) {
            debugMode = DebugSettings.isDebugEnabled();
            String dbName = "tvapp-greendao-db";
            // The database is created before the loader because the loader is built around it, and
            // the database listener is attached only after both exist.
            database = new GreenDaoEpgDatabase(context, dbName);
            batchLoader = new EpgBatchDataLoader(database, this.guideApi, this);
            ChannelDatabaseListener databaseListener = new ChannelDatabaseListener(this);
            ((GreenDaoEpgDatabase) database).databaseListener = databaseListener;
            // Seeds the region list with "national" so it is never empty before updateRegionIds
            // first runs.
            regionIds.clear();
            regionIds.add("national");
            // The listener is given both this manager and the controller, so it is attached only
            // on the path that also builds the database.
            controller.registerListener(new LoginChangeListener(this, controller));
            this.config = config;
            ConfigResolver.load();
        }
    }

    /**
     * Picks one of three sources under the lock: a fresh load when there is no active update
     * subscription and no cached channels, a snapshot of the cache when channels exist, or the
     * replay subject when an update subscription is live.
     */
    @Override
    public Observable<List<Channel>> getChannels() {
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.log(TAG, EventConstants.LogLevel.VERBOSE, "getChannels called", new Object[0]);
        synchronized (lock) {
            if (updatedChannelSubscription == null || updatedChannelSubscription.isUnsubscribed()) {
                // An empty cache means nothing has been loaded yet, so the full region load runs;
                // LoadedChannelsFunction maps its result and ChannelsFilter sees each successful
                // list.
                if (CollectionUtils.isEmpty(channelList)) {
                    Single<List<Channel>> loadEpg = loadEpgData();
                    Single loadedChannels = loadEpg.map(LoadedChannelsFunction.INSTANCE);
                    return loadedChannels.doOnSuccess(ChannelsFilter.INSTANCE).toObservable();
                }
                EventTracker.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "getChannels() : return current mChannelList(size:{}) since UpdatedChannelSubscription is {}", Integer.valueOf(channelList.size()), updatedChannelSubscription);
                // The copy is wrapped read-only so callers can neither change channelList nor see
                // later rebuilds by setChannels through the list they hold.
                List<Channel> unmodifiableList = Collections.unmodifiableList(new ArrayList<>(channelList));
                return Observable.just(unmodifiableList);
            }
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "get channels from mGetAllSyncedChannelsPublisher");
            // Each list the subject emits, including up to 16 replayed ones, passes through
            // ChannelsAction for this manager.
            return channelSubject.map(new ChannelsAction(this));
        }
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onViewportChanged(Viewport unValidatedViewport) {
        Viewport newViewport;
        EventConstants.LogLevel logLevel = EventConstants.LogLevel.VERBOSE;
        // An empty channel list means the whole lineup: it becomes the profile-region ids, or
        // every id in channelsById when that map is empty, and the start time and duration are
        // kept.
        if (CollectionUtils.isEmpty(unValidatedViewport.channelIds)) {
            epgDmaManager.checkIpLocation();
            newViewport = new Viewport(new ArrayList<>(!profileRegionChannels.isEmpty() ? profileRegionChannels.keySet() : channelsById.keySet()), unValidatedViewport.startTime, unValidatedViewport.duration);
        } else {
            newViewport = unValidatedViewport;
        }
        if (viewport == null || !viewport.equals(newViewport)) {
            if (debugMode && viewport != null) {
                EventTracker eventTracker = EventTracker.getInstance();
                Object[] logArgs = new Object[6];
                Viewport oldViewport = this.viewport;
                logArgs[0] = oldViewport.channelIds;
                logArgs[1] = newViewport.channelIds;
                logArgs[2] = oldViewport.startTime;
                logArgs[3] = newViewport.startTime;
                logArgs[4] = oldViewport.duration;
                logArgs[5] = newViewport.duration;
                eventTracker.log(TAG, logLevel, "new viewport detected : {}->{} {}->{} {}->{}", logArgs);
            }
            this.viewport = newViewport;
            boolean updatedPrioritizedBatchList = false;
            // Each batch grid has time-slot rows and channel-group columns, so cell index = row *
            // channelGroupCount + column; every viewport channel found in a grid for a listed
            // region contributes the cells covering its time window.
            BatchManager batchManager = BatchManager.getInstance();
            Iterator<BatchManager.Batch> it = batchManager.batches.iterator();
            while (true) {
                if (it.hasNext()) {
                    BatchManager.Batch batch = it.next();
                    if (regionIds.contains(batch.regionId)) {
                        ArrayList<Integer> hitBatches = new ArrayList<>();
                        for (String channelId : newViewport.channelIds) {
                            long startTime = newViewport.startTime;
                            long duration = newViewport.duration;
                            LinkedList<Integer> channelBatches = new LinkedList<>();
                            int channelIndex = batch.channelIds.indexOf(channelId);
                            if (channelIndex != -1) {
                                long batchStartTime = batch.startTime;
                                // A viewport that begins before the grid's start time adds no
                                // cells for that channel; only a warning is logged.
                                if (batchStartTime > startTime) {
                                    EventTracker.getInstance().log(BatchManager.TAG, EventConstants.LogLevel.WARN, "channelID: {} startTime: {} not valid for current startBatchTime: {}", channelId, startTime, batch.startTime);
                                } else {
                                    // 时间行索引 * 每行的频道分组数 + 频道分组索引
                                    int firstTimeIndex = (int) Math.min((startTime - batchStartTime) / batchManager.batchDuration, batch.timeSlotCount - 1);
                                    // Both row and column are clamped to the grid's last one.
                                    // Example: batchDuration 3 h, channelsPerBatch 20, 5 groups, 8
                                    // slots; a viewport 7 h after the grid start on channel index
                                    // 45 gives row 2, column 2 and cell 5 * 2 + 2 = 12.
                                    int channelGroup = Math.min(channelIndex / batchManager.channelsPerBatch, batch.channelGroupCount - 1);
                                    channelBatches.add(Integer.valueOf(batch.channelGroupCount * firstTimeIndex + channelGroup));
                                    // Continuing the example, a 4 h duration ends 11 h after the
                                    // start, giving last row 3, so cell 3 * 5 + 2 = 17 is added
                                    // when the request list has more than 17 entries.
                                    int lastTimeIndex = (int) Math.min((startTime + duration - batch.startTime) / batchManager.batchDuration, batch.timeSlotCount - 1);
                                    if (firstTimeIndex < lastTimeIndex) {
                                        for (int step = 1; step <= lastTimeIndex - firstTimeIndex; step++) {
                                            int batchIndex = (firstTimeIndex + step) * batch.channelGroupCount + channelGroup;
                                            // Only the later rows are checked against the request
                                            // count here; startBatchLoading drops any index
                                            // outside the request list before using it.
                                            if (batch.requests.size() > batchIndex) {
                                                channelBatches.add(Integer.valueOf(batchIndex));
                                            }
                                        }
                                    }
                                }
                            }
                            if (CollectionUtils.hasItems(channelBatches)) {
                                for (Integer batchIndex : channelBatches) {
                                    // Cells are merged across channels without duplicates, since
                                    // neighbouring channels usually share a column.
                                    if (!hitBatches.contains(batchIndex)) {
                                        hitBatches.add(batchIndex);
                                    }
                                }
                            }
                        }
                        // Sorted ascending so the first and last entries give the lowest and
                        // highest cells, which startBatchLoading uses to derive its row and column
                        // ranges.
                        Collections.sort(hitBatches);
                        boolean containsNewBatchNeedingPriority = false;
                        if (CollectionUtils.hasItems(hitBatches)) {
                            // Loading restarts only if some hit cell was not already prioritized;
                            // a viewport that shrinks or moves within already-prioritized cells
                            // updates the list without reloading.
                            if (CollectionUtils.isEmpty(batch.prioritizedBatches)) {
                                batch.prioritizedBatches = hitBatches;
                                containsNewBatchNeedingPriority = true;
                            } else {
                                Iterator<Integer> hitBatchIterator = hitBatches.iterator();
                                while (true) {
                                    if (hitBatchIterator.hasNext()) {
                                        if (batch.prioritizedBatches.indexOf(hitBatchIterator.next()) < 0) {
                                            containsNewBatchNeedingPriority = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if (containsNewBatchNeedingPriority) {
                                EventTracker.getInstance().log(BatchManager.TAG, logLevel, "new hit batches detected: {}->{}. setPrioritizedBatches", batch.prioritizedBatches, hitBatches);
                            }
                        }
                        // The prioritized list is replaced on every pass, with an empty list when
                        // the viewport hits no cell of this grid.
                        batch.prioritizedBatches = hitBatches;
                        updatedPrioritizedBatchList |= containsNewBatchNeedingPriority;
                    }
                } else {
                    break;
                }
            }

            // One loading pass covers all regions, started only when at least one grid gained a
            // new prioritized cell.
            if (updatedPrioritizedBatchList) {
                startBatchLoading();
            }
        }
    }



    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the IP location check before delegating with the Default mode.
     */
    public Channel getChannelById(String id) {
        epgDmaManager.checkIpLocation();
        return getChannelById(id, EpgDmaManager.EpgDmaMode.Default);
    }

    /**
     * Looks in memory first under the lock, then falls back to the newest database row matching
     * both id and the chosen region. Mode ordinal 2 uses the national map and the DMA region;
     * every other mode tries the profile-region map, then channelsById, with the profile region.
     */
    public Channel getChannelById(String id, EpgDmaManager.EpgDmaMode epgDmaMode) {
        Channel channel = null;
        String profileRegion;
        // A null or empty id returns null without taking the lock or touching the database.
        if (CollectionUtils.isNullOrEmpty(id)) {
            return null;
        }
        synchronized (lock) {
            if (epgDmaMode.ordinal() != 2) {
                profileRegion = profileManager.getActiveProfileRegion();
                channel = profileRegionChannels.get(id);
                if (channel == null) {
                    channel = channelsById.get(id);
                }
            } else {
                profileRegion = config.location.regionId;
                channel = nationalChannels.get(id);
            }
        }
        // The database fallback runs after the lock is released, so a slow query does not block
        // other lookups.
        if (channel == null) {
            GreenDaoEpgDatabase greenDaoEpgDatabase = (GreenDaoEpgDatabase) database;
            EventConstants.LogLevel logLevel = EventConstants.LogLevel.VERBOSE;
            ChannelData channelData;
            // With no DAO the method returns null rather than querying.
            if (greenDaoEpgDatabase.channelDao != null && !CollectionUtils.isNullOrEmpty(id)) {
                try {
                    GDChannelDataDao channelDao = greenDaoEpgDatabase.channelDao;
                    List list;
                    if (channelDao != null) {
                        QueryBuilder queryBuilder = channelDao.queryBuilder();
                        WhereCondition idCondition = GDChannelDataDao.Properties.Id.eq(id);
                        WhereCondition[] moreConditions = {GDChannelDataDao.Properties.RegionId.eq(profileRegion)};
                        queryBuilder.where(idCondition, moreConditions);
                        // Ordering by row id descending with limit 1 makes the most recently
                        // inserted row win when the same id and region were stored more than once.
                        queryBuilder.orderDesc(GDChannelDataDao.Properties._id);
                        queryBuilder.limit(1);
                        list = queryBuilder.list();
                    } else {
                        list = null;
                    }
                    if (list == null || list.isEmpty()) {
                        EventTracker.getInstance().log("GreenDaoEpgDatabase", logLevel, "getChannelsById " + id + ": Channel Not Found!");
                        channelData = null;
                    } else {
                        EventTracker.getInstance().log("GreenDaoEpgDatabase", logLevel, "getChannelsById " + id + ": found : " + (ChannelEntity) list.get(0));
                        ChannelEntity channelEntity = (ChannelEntity) list.get(0);
                        if (channelEntity != null) {
                            channelData = channelEntity.toChannelData();
                        } else {
                            channelData = null;
                        }
                    }
                } catch (SQLiteException e) {
                    String message = "Error while fetching channel " + id + " from DB, exception: " + e;
                    EventTracker.getInstance().log("GreenDaoEpgDatabase", EventConstants.LogLevel.ERROR, message, new Object[0]);
                    channelData = null;
                }
            } else {
                channelData = null;
            }
            // A channel built from the database is new on each call and is not added to any
            // in-memory map.
            channel = channelData != null ? new Channel(channelData) : null;
        }
        return channel;
    }

    /**
     * Scans the profile-region map, or channelsById when that map is empty, holding the lock for
     * the whole scan; if two channels share a number, which one is returned follows HashMap
     * iteration order.
     */
    public Channel getChannelByNumber(long channelNumber) {
        synchronized (lock) {
            epgDmaManager.checkIpLocation();
            for (Channel channel : (!profileRegionChannels.isEmpty() ? profileRegionChannels : channelsById).values()) {
                if (channel.number == channelNumber) {
                    return channel;
                }
            }
            return null;
        }
    }
     //返回当前的播放的
    public ProgramData getCurrentProgram(String channelId) {
        // A null or empty id returns null; otherwise the database is asked for the program of that
        // channel at the current time.
        if (CollectionUtils.isNullOrEmpty(channelId)) {
            return null;
        } else {
            long now = TimeUtils.now();
            return ((GreenDaoEpgDatabase) database).getProgramAt(channelId, now, false);
        }
    }


    /**
     * The cache is checked when this method is called, not on subscription; on a miss the API
     * result is mapped by ProgramDataExtractor.
     */
    public Single<ProgramData> getProgramById(final String programId) {
        ProgramData programData = ((GreenDaoEpgDatabase) database).getCachedProgram(programId);
        if (programData != null) {
            return Single.just(programData);
        }
        return guideApi.getProgramByIds(programId).map(ProgramDataExtractor.INSTANCE).toSingle();
    }

    /**
     * Deferred, so ProgramFetcher does no work until the Single is subscribed, and it runs again
     * for each subscriber.
     */
    public Single<ProgramData> getProgramsAt(final String channelId, final long time) {
        return Single.defer(new ProgramFetcher(this, channelId, time, false));
    }

    public List<Channel> getNationalChannels() {
        // Returns a read-only copy of visibleChannels, or an empty list when it has none.
        return CollectionUtils.isNotEmpty(visibleChannels) ? Collections.unmodifiableList(new ArrayList<>(visibleChannels)) : Collections.emptyList();
    }

    public List<Channel> getPlayableChannels() {
        ArrayList<Channel> arrayList = new ArrayList<>();
        // Works on a copy of the full lineup and keeps each channel whose offer id is purchased;
        // the result is a new mutable list.
        for (Channel channel : CollectionUtils.isNotEmpty(channelList) ? Collections.unmodifiableList(new ArrayList<>(channelList)) : Collections.<Channel>emptyList()) {
            if (EntitlementChecker.isPurchased(ChannelHelper.getOfferId(channel))) {
                arrayList.add(channel);
            }
        }
        return arrayList;
    }

    /*根据不同的Region加载频道*/
    public final Observable<List<Channel>> loadRegionChannels(final String regionId) {
        String contentCriterias;
        // Asks for channel content of one region, sorted by ascending channel number.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ref_types", "channel");
        hashMap.put("sort_by", "channel_number");
        hashMap.put("sort_direction", "asc");
        hashMap.put("regions", regionId);

        // Any region id containing "national" requests "epg_data" as content criteria; every other
        // region sends an empty string.
        if (regionId.contains("national")) {
            contentCriterias = "epg_data";
        } else {
            contentCriterias = "";
        }

        // The API stream fetches on io, tags results with the region, filters them through the DMA
        // manager, and replaces an error with the handler's value so the zip below still receives
        // an item.
        Observable channelAPIObservable =

                AuthModeHelper.fetchContent(guideApi, hashMap, null, Schedulers.io(), true, contentCriterias)
                        .map(new RegionChannelMapper(regionId))
                        .flatMap(new EpgDmaFilter<>(epgDmaManager))
                        .onErrorReturn(new ChannelFetchErrorHandler(regionId));
        // The stored-channel query runs when this method is called, not when the result is
        // subscribed; only the emission of its result is scheduled on io.
        GreenDaoEpgDatabase greenDaoEpgDatabase = (GreenDaoEpgDatabase) database;
        GDChannelDataDao channelDao = greenDaoEpgDatabase.channelDao;
        Object daoChannels;
        if (channelDao != null) {
            QueryBuilder queryBuilder = channelDao.queryBuilder();
            WhereCondition regionCondition = GDChannelDataDao.Properties.RegionId.eq(regionId);
            WhereCondition[] moreConditions = new WhereCondition[0];
            queryBuilder.where(regionCondition, moreConditions);
            queryBuilder.orderAsc(GDChannelDataDao.Properties.Channel_number);
            List list = queryBuilder.list();
            ArrayList<ChannelData> channelDataList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(list, 10));
            daoChannels = channelDataList;
            for (ChannelEntity channelEntity : (List<ChannelEntity>) list) {
                channelDataList.add(channelEntity.toChannelData());
            }
        } else {
            // With no DAO an empty list is used so the zip still emits.
            daoChannels = EmptyList.INSTANCE;
        }
        Observable daoChannelsObservable = Observable.just(daoChannels).subscribeOn(Schedulers.io());
        // Pairs the API result with the stored rows so RegionChannelsCombiner can merge the two
        // for this region, then RegionSortMapper is applied to each merged list.
        return Observable.zip(channelAPIObservable, daoChannelsObservable, new RegionChannelsCombiner(this, regionId)).doOnNext(new RegionSortMapper(regionId));
    }

    public final Single<List<Channel>> loadEpgData() {
        synchronized (lock) {
            // Region ids are refreshed here under the lock and again after locate finishes, so a
            // DMA region found by the new location is included.
            updateRegionIds();
            // Each region is loaded on io, and the results are reduced into a single list by
            // channelCombiner.
            // The region of the device's IP address is looked up first, and the region ids follow it.
            Observable regionChannels = config.locate().onErrorComplete().andThen(Observable.defer(() -> {
                // A failed location lookup is turned into completion by onErrorComplete, so
                // loading goes on with the region ids that remain.
                synchronized (lock) {
                    updateRegionIds();
                    return Observable.from(new ArrayList<>(regionIds));
                }
            })).subscribeOn(Schedulers.io()).concatMap(this::loadRegionChannels);
            // The reduced list goes to ChannelListSender, and the chain only signals completion or
            // error.
            Completable channelsSent = regionChannels.reduce(channelCombiner).doOnNext(new ChannelListSender(this)).toCompletable();
            // Nothing loads when this method is called; LoadEpgDataAction receives the completion
            // chain when the returned Single is subscribed to the channel subject.
            return channelSubject.doOnSubscribe(new LoadEpgDataAction(this, channelsSent)).toSingle();
        }
    }

    /**
     * Without a context this completes at once. Otherwise ViewportResumeAction runs after a
     * successful load, and errors go to EpgErrorHandler but still reach the subscriber.
     */
    public Completable initEpgDataLoader() {
        if (context == null) {
            return Completable.complete();
        }
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "initEpgDataLoader called", new Object[0]);
        return loadEpgData().toCompletable().doOnCompleted(new ViewportResumeAction(this)).doOnError(EpgErrorHandler.INSTANCE);
    }


    /**
     * Callers in this class hold the lock. Example: profile region "r1" and DMA region "r1" give
     * [national, r1]; DMA region "r2" gives [national, r1, r2]; a blank region is skipped.
     */
    public final void updateRegionIds() {
        String profileRegion = profileManager.getActiveProfileRegion();
        String dmaRegion = config.location.regionId;
        regionIds.clear();
        regionIds.add("national");
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "updateRegionIds : profileRegion : {}, {}", profileRegion, dmaRegion);

        if (CollectionUtils.hasText(profileRegion)) {
            regionIds.add(profileRegion);
        }
        if (CollectionUtils.hasText(dmaRegion) && !regionIds.contains(dmaRegion)) {
            regionIds.add(dmaRegion);
        }
    }

    /**
     * Delivers programs for a request at most once: nothing happens without a listener, with an
     * empty list or when the request is already loaded. The refresh is posted to the main thread
     * before the request is marked loaded.
     */
    public void mergeLoadedPrograms(List<List<Program>> programsList, BatchRequest batchRequest) {
        if (listener != null && CollectionUtils.hasItems(programsList) && !batchRequest.loaded) {
            ViewportOwner.Updater handler = (ViewportOwner.Updater) listener;
            EventTracker.getInstance().log("EPG", EventConstants.LogLevel.VERBOSE, "Additional programs loaded, merging data.", new Object[0]);
            AndroidSchedulers.mainThread().createWorker().schedule(new EpgRefreshAction(handler, ChannelEntry.of(programsList)));
            batchRequest.loaded = true;
        }
    }

    /**
     * When the grids are stale for the current region ids, or a rebuild is forced, loading is
     * paused and the grids rebuilt; resume and a new loading pass then run in every case.
     */
    public final void validateBatches(boolean forceInitialized) {
        if (BatchManager.getInstance().needsRecalculation(regionIds) || forceInitialized) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches() with forceInitialized = {}", Boolean.valueOf(forceInitialized));
            pauseLoading();
            BatchManager.getInstance().initBatches();
        }
        resumeLoading();
        startBatchLoading();
    }

    public final void pauseLoading() {
        EpgBatchDataLoader epgBatchDataLoader = batchLoader;
        if (epgBatchDataLoader != null) {
            // The flag is set before stopping so a concurrent startBatchLoading sees it and queues
            // nothing.
            epgBatchDataLoader.paused = true;
            EventTracker.getInstance().log(EpgBatchDataLoader.TAG, EventConstants.LogLevel.WARN, "************ EpgBatchDataLoader PAUSED *****************");
        }
        EpgBatchDataLoader loaderToStop = batchLoader;
        if (loaderToStop != null) {
            loaderToStop.stopLoading(10);
        }
    }

    public final void resumeLoading() {
        EpgBatchDataLoader epgBatchDataLoader = batchLoader;
        // Only clears the flag when it was set, so the resume logs appear once per pause.
        if (epgBatchDataLoader != null && epgBatchDataLoader.paused) {
            epgBatchDataLoader.paused = false;
            EventTracker.getInstance().log(EpgBatchDataLoader.TAG, EventConstants.LogLevel.WARN, "~~~~~~~~~~~~ EpgBatchDataLoader RESUMED ~~~~~~~~~~~~~~~~~");
            EventTracker.getInstance().log(EpgBatchDataLoader.TAG, EventConstants.LogLevel.WARN, "EPG RESET: COMPLETE");
        }
    }

    /**
     * The loader is stopped before the lists are rebuilt. National channels are placed in both the
     * national and profile-region maps, so channelsById holds national plus profile-region
     * channels, while channelList keeps every region.
     */
    public final void setChannels(List<Channel> list) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "setChannels : size : {} regionIds : {}", Integer.valueOf(list.size()), regionIds);
        EpgBatchDataLoader epgBatchDataLoader = batchLoader;
        if (epgBatchDataLoader != null) {
            epgBatchDataLoader.stopLoading(10);
        }
        synchronized (lock) {
            channelList.clear();
            profileRegionChannels.clear();
            nationalChannels.clear();
            epgDmaManager.checkIpLocation();
            long maxChannelNumber = 0;
            for (Channel channel : list) {
                if (channel.region.equals(profileManager.getActiveProfileRegion())) {
                    profileRegionChannels.put(channel.id, channel);
                }
                if (channel.region.equals("national")) {
                    nationalChannels.put(channel.id, channel);
                    profileRegionChannels.put(channel.id, channel);
                }
                channelList.add(channel);
                maxChannelNumber = Math.max(maxChannelNumber, channel.number);
            }
            channelsById.clear();
            channelsById.putAll(profileRegionChannels);
            // Grows maxDigits to the digit count of the highest channel number and never lowers
            // it: 1234 gives (int)(3.09 + 1) = 4. An empty list or all-zero numbers give log10(0)
            // = -infinity, which leaves it unchanged.
            maxDigits = Math.max(maxDigits, (int) (Math.log10((double) maxChannelNumber) + 1.0d));
            // The visible list is built from the full lineup, so it can include channels from
            // regions kept in neither map.
            updateNationalChannels(channelList);
        }
    }

    /**
     * Rebuilds visibleChannels from scratch. With DMA enabled, only channels that PlaybackPolicy
     * allows for the profile and DMA regions are kept; otherwise every channel is kept.
     */
    public final void updateNationalChannels(List<Channel> list) {
        visibleChannels.clear();
        epgDmaManager.checkIpLocation();
        if (epgDmaManager.enabled) {
            String activeProfileRegion = profileManager.getActiveProfileRegion();
            String dmaRegion = config.location.regionId;
            ArrayList<Channel> availableChannels = new ArrayList<>();
            for (Channel channel : list) {
                if (PlaybackPolicy.isAvailableInRegion(channel, activeProfileRegion, dmaRegion)) {
                    availableChannels.add(channel);
                }
            }
            visibleChannels.addAll(availableChannels);
            return;
        }
        visibleChannels.addAll(list);
    }

    /**
     * 启动批量加载
     */
    public final void startBatchLoading() {
        // Does nothing without a loader or while it is paused. Regions come from the DMA manager's
        // lineup list, not from regionIds.
        if (batchLoader != null) {
            boolean skipRequest;
            List<String> dmaRegions = epgDmaManager.getLineupRegions();
            EventConstants.LogLevel logLevel = EventConstants.LogLevel.VERBOSE;
            EpgBatchDataLoader epgLoader = batchLoader;
            if (!epgLoader.paused) {
                // The loader is prepared before any request is queued.
                epgLoader.prepareLoading();
                List<LinkedList<BatchRequest>> allRegionBatchesList = new ArrayList<>();
                int maxRegionBatchCount = 0;
                int totalBatchesCount = 0;
                for (String currentRegion : dmaRegions) {
                    LinkedList<BatchRequest> prioritizedRegionBatches = new LinkedList<>();
                    // Sampled once per region and used for the time-to-live checks below.
                    long currentTime = TimeUtils.now();
                    List<BatchRequest> regionBatches = BatchManager.getInstance().getBatchRequests(currentRegion);
                    ArrayList<BatchRequest> orderedRegionBatches = new ArrayList<>(regionBatches.size());
                    List<Integer> batchIndexOrder = Collections.emptyList();
                    // Only the first grid matching the region is used; the break below ends the
                    // search whether or not it has prioritized cells.
                    for (BatchManager.Batch batch : BatchManager.getInstance().batches) {
                        if (batch.regionId.equals(currentRegion)) {
                            ArrayList<Integer> validPrioritizedBatches = new ArrayList<>(batch.prioritizedBatches);
                            if (!CollectionUtils.isEmpty(validPrioritizedBatches)) {
                                ArrayList<Integer> prioritizedBatchOffsets = new ArrayList<>();
                                // Column offsets run from the first cell's column up to the last
                                // cell's column. Example: 5 groups and prioritized [12, 13, 17,
                                // 18] give columns 2 to 3 and rows 2 to 3.
                                int firstBatchOffset = validPrioritizedBatches.get(0).intValue() % batch.channelGroupCount;
                                //计算偏移量
                                int prioritizedOffsetRange = (validPrioritizedBatches.get(validPrioritizedBatches.size() - 1).intValue() % batch.channelGroupCount) + 1;
                                while (firstBatchOffset < prioritizedOffsetRange) {
                                    prioritizedBatchOffsets.add(Integer.valueOf(firstBatchOffset));
                                    firstBatchOffset++;
                                }
                                //计算首尾Batch Index
                                int firstPrioritizedBatchIndex = validPrioritizedBatches.get(0).intValue() / batch.channelGroupCount;
                                int lastPrioritizedBatchIndex = validPrioritizedBatches.get(validPrioritizedBatches.size() - 1).intValue() / batch.channelGroupCount;
                                int totalPrioritizedBatches = batch.timeSlotCount;
                                ArrayList prioritizedHybridBatches = new ArrayList();
                                ArrayList<List> prioritizedBatchList = new ArrayList<>();
                                //计算优先级
                                for (int prioritizedBatchIndex = firstPrioritizedBatchIndex; prioritizedBatchIndex <= lastPrioritizedBatchIndex; prioritizedBatchIndex++) {
                                    // Each prioritized row is narrowed to the prioritized columns,
                                    // and the loop below reads those rows column by column.
                                    prioritizedBatchList.add(batch.pickColumns(batch.getRow(prioritizedBatchIndex), prioritizedBatchOffsets));
                                }
                                //先添加到优先级队列
                                for (int offset = 0; offset < batch.channelGroupCount; offset++) {
                                    for (Iterator<List> rowIterator = prioritizedBatchList.iterator(); rowIterator.hasNext(); ) {
                                        prioritizedHybridBatches.add(rowIterator.next().get(offset));
                                    }
                                }
                                // Expands outward from the prioritized rows one step at a time.
                                // For each column the later row comes before the earlier one: with
                                // rows 2 to 3 of 8 the order is 4, 1, then 5, 0, then 6 and 7
                                // alone.
                                int backwardEPGIndex = firstPrioritizedBatchIndex - 1;
                                //向前缓冲 或者向后缓冲
                                int forwardEPGIndex = lastPrioritizedBatchIndex + 1;
                                while (backwardEPGIndex >= 0 || forwardEPGIndex < totalPrioritizedBatches) {
                                    List nonCurrentNonPrioritizedBatchesBeforeCurrent = null;
                                    if (backwardEPGIndex >= 0) {
                                        nonCurrentNonPrioritizedBatchesBeforeCurrent = batch.pickColumns(batch.getRow(backwardEPGIndex), prioritizedBatchOffsets);
                                        backwardEPGIndex--;
                                    }
                                    List nonCurrentNonPrioritizedBatchesAfterCurrent = null;
                                    if (forwardEPGIndex < totalPrioritizedBatches) {
                                        nonCurrentNonPrioritizedBatchesAfterCurrent = batch.pickColumns(batch.getRow(forwardEPGIndex), prioritizedBatchOffsets);
                                        forwardEPGIndex++;
                                    }
                                    for (int offsetIndex = 0; offsetIndex < batch.channelGroupCount; offsetIndex++) {
                                        if (CollectionUtils.hasItems(nonCurrentNonPrioritizedBatchesAfterCurrent)) {
                                            prioritizedHybridBatches.add(nonCurrentNonPrioritizedBatchesAfterCurrent.get(offsetIndex));
                                        }
                                        if (CollectionUtils.hasItems(nonCurrentNonPrioritizedBatchesBeforeCurrent)) {
                                            prioritizedHybridBatches.add(nonCurrentNonPrioritizedBatchesBeforeCurrent.get(offsetIndex));
                                        }
                                    }
                                }
                                // The prioritized cells move to the front in ascending order; the
                                // rest keep the expansion order.
                                prioritizedHybridBatches.removeAll(validPrioritizedBatches);
                                prioritizedHybridBatches.addAll(0, validPrioritizedBatches);
                                batchIndexOrder = prioritizedHybridBatches;
                            }
                            break;
                        }
                    }

                    //按优先级顺序排列该Region的Batch
                    for (Integer originalBatchIndex : batchIndexOrder) {
                        // Indexes outside the region's request list are dropped, and each kept
                        // request records its grid index.
                        if (originalBatchIndex.intValue() >= 0 && originalBatchIndex.intValue() < regionBatches.size()) {
                            BatchRequest originalBatchRequest = regionBatches.get(originalBatchIndex);
                            originalBatchRequest.index = originalBatchIndex;
                            orderedRegionBatches.add(originalBatchRequest);
                        }
                    }

                    // When no order was derived, the requests keep their natural order.
                    if (!orderedRegionBatches.isEmpty()) {
                        regionBatches = orderedRegionBatches;
                    }
                    EventTracker.getInstance().log(EpgBatchDataLoader.TAG, logLevel, "GetOrderedBatchList for regionId: {}. Total batches: {}", currentRegion, Integer.valueOf(regionBatches.size()));
                    for (BatchRequest regionBatch : regionBatches) {
                        if (!regionBatch.inProgress) {
                            // Skips requests in progress, already loaded, or loaded within their
                            // time-to-live and not flagged by needsReload. Example: last load
                            // 1000, ttl 500; at 1400 it is skipped, at 1600 it is queued.
                            if ((regionBatch.loaded) || (regionBatch.lastLoadTime != 0 && (currentTime < regionBatch.lastLoadTime + regionBatch.ttl) && !BatchManager.getInstance().needsReload(regionBatch))) {
                                skipRequest = true;
                            } else {
                                skipRequest = false;
                            }
                            if (!skipRequest) {
                                prioritizedRegionBatches.add(regionBatch);
                            }
                        }
                    }
                    allRegionBatchesList.add(prioritizedRegionBatches);
                    maxRegionBatchCount = Math.max(maxRegionBatchCount, prioritizedRegionBatches.size());
                    totalBatchesCount += prioritizedRegionBatches.size();
                }
                List<BatchRequest> orderedPrioritizedBatches = new ArrayList<>(totalBatchesCount);
                // Interleaves regions round-robin: A [a0, a1, a2] and B [b0] give a0, b0, a1, a2,
                // so no region waits for another to finish.
                for (int count = 0; count < maxRegionBatchCount; count++) {
                    for (List<BatchRequest> indexedRegionBatches : allRegionBatchesList) {
                        if (count < indexedRegionBatches.size()) {
                            orderedPrioritizedBatches.add(indexedRegionBatches.get(count));
                        }
                    }
                }
                // When nothing is queued, no completion task is submitted either.
                if (!CollectionUtils.isEmpty(orderedPrioritizedBatches)) {
                    int totalBatches = orderedPrioritizedBatches.size();
                    List<Integer> allDebugRegionHitBatches = new ArrayList<>();
                    int debugTotalBatchesInRegion = 0;

                    // These totals feed only the log line below.
                    for (String currentDebugRegion : dmaRegions) {
                        Iterator<BatchManager.Batch> batchIterator = BatchManager.getInstance().batches.iterator();
                        BatchManager.Batch regionPrioritizedBatchObject = null;
                        while (true) {
                            if (!batchIterator.hasNext()) {
                                break;
                            }
                            BatchManager.Batch batch = batchIterator.next();
                            if (batch.regionId.equals(currentDebugRegion)) {
                                regionPrioritizedBatchObject = batch;
                                break;
                            }
                        }
                        allDebugRegionHitBatches.addAll(regionPrioritizedBatchObject == null ? Collections.<Integer>emptyList() : regionPrioritizedBatchObject.prioritizedBatches);
                        debugTotalBatchesInRegion += BatchManager.getInstance().getBatchRequests(currentDebugRegion).size();
                    }
                    EventTracker.getInstance().log(EpgBatchDataLoader.TAG, logLevel, "*** StartBatchLoading. Currently hit batches: {}. Total batches in epg: {}, queued for loading: {}", allDebugRegionHitBatches, Integer.valueOf(debugTotalBatchesInRegion), Integer.valueOf(totalBatches));

                    //喂数据
                    Iterator<BatchRequest> requestIterator = orderedPrioritizedBatches.iterator();
                    boolean hadPriorityRequests = false;
                    while (true) {
                        if (requestIterator.hasNext()) {
                            BatchRequest batchRequest = requestIterator.next();
                            // Requests go to the shared executor in the interleaved priority
                            // order.
                            EpgBatchDataLoader.EXECUTOR.execute(new BatchLoadTask(epgLoader, batchRequest));
                            // 只要有一个非deferred的请求，就标记为true
                            if (!batchRequest.deferred || hadPriorityRequests) {
                                hadPriorityRequests = true;
                            }
                        } else {
                            // Submitted after every load task, carrying whether any non-deferred
                            // request was queued.
                            EpgBatchDataLoader.EXECUTOR.execute(new BatchLoadCompleteTask(epgLoader, hadPriorityRequests));
                            break;
                        }
                    }
                }
            }
        }
    }

}
