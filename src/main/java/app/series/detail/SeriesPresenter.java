/*
 * Drives the series detail page. loadContent picks a loading path from the request's ref type,
 * then streams display actions for details, initial episodes and related content, and runs each
 * one on the main thread. loadSeason fetches one season's episodes on demand, and showContent
 * loads and shows a single item's details. The request and view are assigned from outside and must
 * be set before any method runs. loadSubscription and seasonSubscription hold the two cancellable
 * loads, which the cancel methods release.
 */
package app.series.detail;

import app.epg.helpers.AuthModeHelper;
import app.ondemand.ContentDetailItem;
import app.ondemand.ResumeEpisodeLoader;
import app.ondemand.SeasonData;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Arrays;

import rx.Completable;
import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SeriesPresenter {

    /**
     * Tag passed to EventTracker for this presenter's log lines and those of its helper actions.
     */
    public static final String TAG = "u";
    public SeriesRequest request;
    /**
     * Handle of the whole page stream from loadContent; cancelLoad unsubscribes and clears it.
     */
    public Subscription loadSubscription = null;
    /**
     * Handle of the current loadSeason fetch; each new loadSeason cancels the previous one first.
     */
    public Subscription seasonSubscription = null;
    public SeriesView view;

    public Subscription loadContent() {
        SeriesRequest request = this.request;
        Completable single;
        // Matching is exact and case-sensitive here, and any type not listed below reaches the
        // error branch.
        if ("series".equals(request.refType)) {
            // Series mode: load the series, then ContentInfoInitializer fills contentInfo from the
            // last-watched item if there is one.
            request.seriesLoader = new ResumeEpisodeLoader(request.refId, request.region,
                    request.region);
            single = request.seriesLoader.load().doOnCompleted(new ContentInfoInitializer(request));
        } else if ("program".equals(request.refType) || "vod".equals(request.refType)
                || "shared_ref".equals(request.refType) || "recording".equals(request.refType)) {
            // Item mode: build and load the item's details first, then SeriesRegionLoader creates
            // the series loader from the item's series id, which later stages read.
            ContentDetailItem.Builder builder = new ContentDetailItem.Builder(
                    request.refId, request.refType, request.refCategory);
            builder.region = request.region;
            request.contentInfo = new ContentDetailItem(builder);
            single = request.contentInfo.load().andThen(Completable.defer(new SeriesRegionLoader(request)));
        } else {
            // The error is delivered when the stream subscribes, so it reaches
            // PageLoadErrorHandler like any load failure.
            single = Completable.error(
                    new IllegalArgumentException("Unsupported ref type = " + request.refType));
        }

        // concat subscribes to each source only after the previous one completes. Episodes
        // therefore load after the details step, and related content loads after the initial
        // season. An error in the first two stages ends the whole stream, and later stages never
        // run.
        return loadSubscription = Observable.<Action0>concat(
//Show information about content in episode mode or series mode.
                single.subscribeOn(Schedulers.io())
                        .andThen(Observable.just(new ShowDetailsAction(this))),

//Show Initial set of Episodes
                Observable.concat(Arrays.<Observable<? extends Action0>>asList(
                        Observable.defer(new InitialLoadCall(this))
                                .subscribeOn(Schedulers.io())
                                .map(new SeasonMapper(this)),

//Load Related content; errors leave it empty.
                        AuthModeHelper.isAuthModeEnabled() ?
                                Observable.<ShowRelatedAction>empty() :
                                Observable.defer(new RelatedContentLoadCall(this))
                                        .map(new RelatedContentMapper(this))
                                        .onErrorResumeNext(Observable.<ShowRelatedAction>empty())
                ))).observeOn(AndroidSchedulers.mainThread())
//This will attend error from both Content & Episodes loaded at one place
                .subscribe(Action0::call, new PageLoadErrorHandler(this));
    }

    /**
     * Loads details for a chosen content item in the request's region and shows them as episode
     * info. The subscription is not stored, so neither cancel method stops it.
     */
    public void showContent(ContentData content) {
        ContentDetailItem.Builder builder = new ContentDetailItem.Builder(content);
        builder.region = request.region;
        final ContentDetailItem contentInfo = new ContentDetailItem(builder);
        contentInfo.load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowContentInfoAction(this, contentInfo), new PageLoadErrorReporter(this));
    }

    /**
     * The title goes to fetchEpisodes, so an empty title loads the latest episodes.
     */
    public void loadSeason(String title) {
        // Cancel first so that a slower earlier season cannot overwrite the newly selected one on
        // the view.
        cancelSeasonLoad();

        seasonSubscription = request.fetchEpisodes(title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<SeasonData>() {
                    @Override
                    public void onError(Throwable e) {
                        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                                "Failed to Load Episodes for Season. error: " + e);
                        e.printStackTrace();
                        // Both callbacks end by clearing the handle, so a finished fetch is not
                        // kept as the current one.
                        cancelSeasonLoad();
                    }

                    @Override
                    public void onSuccess(SeasonData value) {
                        view.showEpisodes(value, title);
                        cancelSeasonLoad();
                    }
                });
    }

    /**
     * Does nothing when no load is held or it has already ended; in that case the field keeps the
     * ended subscription.
     */
    public final void cancelLoad() {
        Subscription subscription = loadSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    /**
     * Follows the same rule as cancelLoad, for the season fetch.
     */
    public final void cancelSeasonLoad() {
        Subscription subscription = seasonSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            seasonSubscription.unsubscribe();
            seasonSubscription = null;
        }
    }
}
