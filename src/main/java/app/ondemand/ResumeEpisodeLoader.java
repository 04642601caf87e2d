/*
 * Series state for a resume panel. Besides the series content, it loads the episode to resume, the
 * last watched episode, the available recordings and the next episode to show. load() builds one
 * Completable per part and merges them, so they run concurrently. Every part except the series
 * fetch swallows its errors, so one failing lookup does not fail the whole load. equals and
 * hashCode depend on fields that loading fills in.
 */
package app.ondemand;

import app.di.providers.AppComponentImpl.ServiceComponentImpl;
import app.recents.RecentEntry;
import app.recents.RecentsRepository;
import app.content.model.ContentItem;
import app.recording.loader.PlatformDependencies;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Objects;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class ResumeEpisodeLoader extends SeriesContent implements ContentItem {
    /**
     * Log tag used by ResumeLogAction.
     */
    public static final String RESUME_TAG = "c2";
    public boolean completed = false;
    /**
     * Read by isCurrentCompleted, equals and hashCode; null means there is no current episode.
     */
    public ContentData currentEpisode;
    /**
     * Supplies loadRecordings for this series during load().
     */
    public PlatformDependencies recordingCache;
    /**
     * Recent-history store consulted by isCurrentCompleted.
     */
    public RecentsRepository historyRepository;
    public ContentData lastWatched;
    /**
     * Assigned by ContentAssigner at the end of the next-episode chain. It stays unset when every
     * candidate source is empty or fails.
     */
    public ContentData nextEpisode;
    /** The backdrop image shown behind the series panel; null to use the content's own image. */
    public String backdrop;
    /**
     * Stored only; the lookups in this class use region from SeriesContent.
     */
    public String sortedRegion;

    /**
     * The series constructor uses the profile's sorted region for lookups; sortedRegion is kept
     * separately.
     */
    public ResumeEpisodeLoader(ContentData series, String sortedRegion) {
        // SeriesContent throws IllegalArgumentException here if the content is not of SERIES type,
        // and takes seriesId from the content's id.
        super(series, ((ServiceComponentImpl) AppManager.component).getProfileManager().getSortedUserRegion());

        RecentsRepository history = AppManager.instance.getRecentsRepository();
        this.sortedRegion = sortedRegion;
        recordingCache = new PlatformDependencies(AppManager.component);
        historyRepository = history;
    }

    /**
     * The index is the hash code, so it changes whenever content, nextEpisode or currentEpisode
     * changes.
     */
    @Override
    public int getIndex() {
        return this.hashCode();
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public ContentData getContentData() {
        // May be null when the instance was built from a series id, because that constructor
        // leaves content unset.
        return this.content;
    }

    /**
     * region is used for lookups; sortedRegion is kept separately.
     */
    public ResumeEpisodeLoader(String seriesId, String sortedRegion, String region) {
        // content stays null here, so load() fetches the series.
        super(seriesId, region);

        RecentsRepository history = AppManager.instance.getRecentsRepository();
        recordingCache = new PlatformDependencies(AppManager.component);
        this.sortedRegion = sortedRegion;
        historyRepository = history;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = true;
        if (this == o) {
            return true;
        }

        // An exact class check is used rather than instanceof, so a subclass instance is never
        // equal to this class.
        if (o == null || ResumeEpisodeLoader.class != o.getClass()) {
            return false;
        }

        ResumeEpisodeLoader that = (ResumeEpisodeLoader) o;

        // Only content, nextEpisode and currentEpisode are compared, matching hashCode; region,
        // lastWatched and the other fields are ignored.
        if (!Objects.equals(content, that.content)
                || !Objects.equals(nextEpisode, that.nextEpisode)
                || !Objects.equals(currentEpisode, that.currentEpisode)) {
            same = false;
        }

        return same;
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, nextEpisode, currentEpisode);
    }

    /**
     * True only when a current episode exists and its recent-history entry is marked completed; a
     * missing entry counts as not completed.
     */
    public boolean isCurrentCompleted() {
        boolean currentCompleted = false;
        if (this.currentEpisode == null) {
            return false;
        }

        RecentEntry recent = historyRepository.getRecent(currentEpisode.id);
        if (recent != null && recent.item.completed) {
            currentCompleted = true;
        }

        return currentCompleted;
    }

    @Override
    public Completable load() {
        // The series fetch has no onErrorComplete, so its failure fails the merged load. When
        // content is already set, this part completes immediately.
        Completable content = this.content == null ? SeriesContent.loadSeries(seriesId)
                .subscribeOn(Schedulers.io())
                  .doOnSuccess(new SelectedContentSetter(this))
                    .toCompletable()
                      : Completable.complete(); // Load the series content if we don't already have it loaded in memory.

        Single resumeEpisode = loadCurrentEpisode();
        Single loggedResume = resumeEpisode.doOnSubscribe(ResumeLogAction.INSTANCE);
        // onErrorComplete turns a failed lookup into completion, so CurrentEpisodeAction runs
        // whether the resume lookup succeeded or failed.
        Completable currentEpisode = loggedResume
                .doOnSuccess(new CurrentEpisodeSetter(this))
                  .subscribeOn(Schedulers.io())
                    .toCompletable()
                      .onErrorComplete()
                        .doOnCompleted(new CurrentEpisodeAction(this));

        // Recordings pass ChannelAvailabilityCheck and are collected into one list. toList always
        // emits exactly one list, even an empty one, so toSingle does not fail on empty input.
        // Errors are logged and then swallowed.
        Completable availableRecordings = recordingCache.loadRecordings(this.seriesId)
                .subscribeOn(Schedulers.io())
                  .filter(ChannelAvailabilityCheck.INSTANCE)
                    .toList()
                      .toSingle()
                        .doOnSuccess(new ChannelValidationUpdater(this))
                          .doOnError(ErrorLogger.INSTANCE)
                            .toCompletable()
                              .onErrorComplete();

        Single recentEpisode = loadLastWatched().subscribeOn(Schedulers.io());
        Single loggedRecent = recentEpisode.doOnSubscribe(LastWatchedLogAction.INSTANCE);
        // Failures are logged by LastWatchedErrorLogger and then swallowed, leaving the last
        // watched value untouched.
        Completable lastWatched = loggedRecent
                .doOnSuccess(new LastWatchedSetter(this))
                  .doOnError(LastWatchedErrorLogger.INSTANCE)
                    .toCompletable()
                      .onErrorComplete();

        // concat tries the history-based candidates first and subscribes to the fallback only
        // after they complete. With take(1) below, the fallback is never reached once a history
        // candidate passes NextEpisodeFilter.
        Observable candidates = Observable.concat(
                        Observable.defer(new HistoryEpisodeTask(this))
                        , Observable.defer(new FallbackEpisodeTask(this))
                );
        // Any error from either candidate source becomes empty, which sends the chain on to the
        // earliest-upcoming-episode search.
        Observable filtered = candidates.filter(NextEpisodeFilter.INSTANCE)
                .onErrorResumeNext(Observable.empty());
        String seriesId = this.seriesId;
        String region = this.region;
        // EarliestEpisodeTask is queried only when no candidate survived. take(1) keeps one
        // episode, which ContentAssigner stores as nextEpisode.
        Completable nextEpisode = filtered
                  .switchIfEmpty(Observable.defer(new EarliestEpisodeTask(region, seriesId)))
                    .take(1)
                      .map(new ContentAssigner(this))
                        .toCompletable()
                          .onErrorComplete()
                            .subscribeOn(Schedulers.io());

        Completable[] loads = new Completable[5];
        loads[0] = content;
        loads[1] = currentEpisode;
        loads[2] = availableRecordings;
        loads[3] = lastWatched;
        loads[4] = nextEpisode;
        // merge runs all five parts concurrently and completes when all of them complete; their
        // completion order is not fixed.
        return Completable.merge(loads);
    }
}
