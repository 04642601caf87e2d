package app.ondemand;

import app.di.providers.ServiceComponentImpl;
import app.history.HistoryRepository;
import app.content.model.ContentItem;
import app.recording.loader.PlatformDependencies;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import common.history.HistoryProvider;
import common.history.RecentItem;

import java.util.Objects;

import rx.internal.operators.EmptyObservableHolder;
import rx.schedulers.Schedulers;

/**
 * Series content that resolves current, last watched and next episode for resuming.
 */
public class ResumeEpisodeLoader extends SeriesContent implements ContentItem {
    public static final String TAG2 = "c2";
    public boolean completed = false;
    public ContentData currentEpisode;
    public PlatformDependencies recordingCache;
    public HistoryProvider historyRepository;
    public ContentData lastWatched;
    public ContentData nextEpisode;
    public String sortedRegion;

    /**
     * The series constructor uses the profile's sorted region for lookups; sortedRegion_ is kept
     * separately.
     */
    public ResumeEpisodeLoader(ContentData series, String sortedRegion_) {
        super(series, ((ServiceComponentImpl) AppManager.component).getProfileManager().getSortedUserRegion());

        HistoryRepository history = ((ServiceComponentImpl) AppManager.component).getRecordingStore();
        sortedRegion = sortedRegion_;
        recordingCache = new PlatformDependencies(AppManager.component);
        historyRepository = history;
    }

    @Override
    public int getIndex() {
        // Index follows hashCode, so it changes whenever content, nextEpisode or currentEpisode
        // changes.
        return this.hashCode();
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public ContentData getContentData() {
        return this.content;
    }

    /**
     * region2 is used for lookups; region1 is stored as sortedRegion.
     */
    public ResumeEpisodeLoader(String seriesId, String region1, String region2) {
        super(seriesId, region2);

        HistoryRepository history = ((ServiceComponentImpl) AppManager.component).getRecordingStore();
        recordingCache = new PlatformDependencies(AppManager.component);
        sortedRegion = region1;
        historyRepository = history;
    }

    /**
     * Equality uses only content, nextEpisode and currentEpisode; other fields are ignored.
     */
    @Override
    public boolean equals(Object o1) {
        boolean same = true;
        if (this == o1) {
            return true;
        }

        if (o1 == null || ResumeEpisodeLoader.class != o1.getClass()) {
            return false;
        }

        ResumeEpisodeLoader that = (ResumeEpisodeLoader) o1;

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
     * True only when the current episode exists and its history record is completed.
     */
    public boolean isCurrentCompleted() {
        boolean z = false;
        if (this.currentEpisode == null) {
            return false;
        }

        RecentItem recent = historyRepository.getRecent(currentEpisode.id);
        if (recent != null && recent.record.completed) {
            z = true;
        }

        return z;
    }

    @Override
    public j0.i load() {
        // An already loaded series completes at once instead of fetching again.
        j0.i content = this.content == null ? SeriesContent.loadSeries(seriesId)
                .p(Schedulers.io())
                  .d(new SelectedContentSetter(this))
                    .q()
                      : j0.i.c(); // Load the series content if we don't already have it loaded in memory.

        j0.y_2 resumeEpisode = loadCurrentEpisode();
        j0.k0.a.e2 loggedResume = new j0.k0.a.e2<>(resumeEpisode.a_4, ResumeLogAction.INSTANCE);
        // Sets the current episode on the io scheduler, then runs the follow-up action.
        j0.i currentEpisode = new j0.y_2<>(loggedResume)
                .d(new CurrentEpisodeSetter(this))
                  .p(Schedulers.io())
                    .q()
                      .u()
                        .l(new CurrentEpisodeAction(this));

        // Recordings are filtered by channel availability; errors are logged.
        j0.i availableRecordings = recordingCache.loadRecordings(this.seriesId)
                .O(Schedulers.io())
                  .r(ChannelAvailabilityCheck.INSTANCE)
                    .T()
                      .U()
                        .d(new ChannelValidationUpdater(this))
                          .c(ErrorLogger.INSTANCE)
                            .q()
                              .u();

        j0.y_2 recentEpisode = loadLastWatched().p(Schedulers.io());
        j0.k0.a.e2 loggedRecent = new j0.k0.a.e2<>(recentEpisode.a_4, LastWatchedLogAction.INSTANCE);
        // Last watched errors are logged so they do not end the combined load.
        j0.i lastWatched = new j0.y_2<>(loggedRecent)
                .d(new LastWatchedSetter(this))
                  .c(LastWatchedErrorLogger.INSTANCE)
                    .q()
                      .u();

        // History-based candidate first, fallback second; the filter keeps valid ones.
        j0.u candidates = j0.u.c(
                        j0.u.i(new HistoryEpisodeTask(this))
                        , j0.u.i(new FallbackEpisodeTask(this))
                );
        j0.u filtered = j0.u.W(new j0.k0.a.f0_2<>(candidates, NextEpisodeFilter.INSTANCE))
                .H(EmptyObservableHolder.g);
        String seriesId = this.seriesId;
        String region = this.region;
        // If no candidate survives, the earliest upcoming episode is used; only the first is taken
        // and assigned.
        j0.i nextEpisode = filtered
                  .P(j0.u.i(new EarliestEpisodeTask(region, seriesId)))
                    .Q(1)
                      .C(new ContentAssigner(this))
                        .S()
                          .u()
                            .B(Schedulers.io());

        j0.i[] iArr = new j0.i[5];
        iArr[0] = content;
        iArr[1] = currentEpisode;
        iArr[2] = availableRecordings;
        iArr[3] = lastWatched;
        iArr[4] = nextEpisode;
        // All five loads are merged; completion waits on every one.
        return j0.i.s(iArr);
    }
}
