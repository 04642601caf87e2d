/*
 * Runs a text search as five concurrent backend queries, one per SearchType, and passes the
 * combined results to a SearchListener. search cancels any earlier run and builds each query with
 * buildSearch, then applies a per-type post-step. It records the query in history unless in guest
 * mode, merges the five streams onto the main thread into one list, and keeps the Subscription so
 * cancel can stop it. buildSearch fills a SearchRequest from app-wide region, rights and timezone
 * settings plus type-specific ref types and time window, and returns a stream that runs on the IO
 * scheduler.
 */
package com.symerex.client.connect.core.search;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.playback.resume.CollectionUtils;
import app.ContentDataSourceFactory;
import app.playback.policy.PlaybackPolicy;
import app.di.providers.schedulers.AppSchedulers;
import app.di.providers.AppComponentImpl;
import app.search.AvailabilityFilter;
import app.search.SearchHistoryStore;
import app.search.SearchResultBuilder;
import app.search.SearchResultFilter;
import app.search.SeriesDetailsLoader;
import app.search.SharedRefDetailsLoader;
import app.search.UpcomingFilter;
import app.epg.helpers.AuthModeHelper;
import app.epg.helpers.FilterParams;
import app.epg.helpers.PreferenceStore;
import app.util.TimeUtils;

import rx.Observable;
import rx.Subscription;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Search model class. Builds the search requests and dispatches them on the IO thread
 */
public class SearchModel {

    public interface SearchListener {

        void onLoading();

        void onResults(List<SearchResult> results);

        void onError(Throwable t);

        void onSuggestions(List<String> suggestions);
    }

    /**
     * Must be set before search is called. The first constructor leaves it null, and binding
     * searchListener::onLoading on null throws NullPointerException.
     */
    public SearchListener searchListener;

    public ProfileManager profileManager;

    public AppSchedulers appSchedulers;

    /**
     * Holds the latest merged search, so a new search or cancel can unsubscribe it.
     */
    public Subscription subscription;

    public SearchHistoryStore searchHistory;

    public class SearchResult{

        public SearchType type;
        public List<ContentData> items;

        public SearchResult(SearchType type, List<ContentData> contents){
            this.type = type;
            this.items = contents;
        }
    }

    public SearchModel(ProfileManager profileManager, AppSchedulers appSchedulers){
        this.profileManager = profileManager;
        this.appSchedulers = appSchedulers;
        searchHistory = new SearchHistoryStore(profileManager, PreferenceStore.getInstance(), null);
    }

    public SearchModel(SearchListener listener, ProfileManager profileManager, AppSchedulers appSchedulers){
        this.searchListener = listener;
        this.profileManager = profileManager;
        this.appSchedulers = appSchedulers;
        searchHistory = new SearchHistoryStore(profileManager, PreferenceStore.getInstance(), null);
    }

    /**
     * Stops delivery from the previous search if one was started, so late results from it no
     * longer reach the listener.
     */
    public void cancel(){

        if(subscription != null)
            subscription.unsubscribe();
    }

    /**
     * Programs count as available when playable; series only when seriesData.live_children has a
     * non-empty inventory_ids_list; any other ref type is unavailable. refType is compared
     * case-insensitively with the enum's toString, and a null refType throws.
     */
    public final boolean isAvailable(ContentData cd){

        if (cd.refType.equalsIgnoreCase(SearchRequest.RefType.PROGRAM.toString())){
             return cd.isPlayable();
        }else if (cd.refType.equalsIgnoreCase(SearchRequest.RefType.SERIES.toString())){

            boolean hasPlayable = false;

            if(cd.seriesData != null && cd.seriesData.live_children != null){
                hasPlayable = CollectionUtils.isNotEmpty(cd.seriesData.live_children.inventory_ids_list);
            }

            return hasPlayable;
        }

        return false;
    }

    /**
     * Build the search request and make the call as IO.
     */
    public final Observable<SearchResult> buildSearch(final SearchType type, final String searchTerm)
    {
        final SearchRequest request = new SearchRequest();

        request.setRegion(((AppComponentImpl.ServiceComponentImpl)AppManager.serviceComponent).getEpgDmaManager().getPreferredUserRegionsCsv());
        request.addFilter("drm_rights", AppManager.getDrmRights());
        FilterParams.applyTimezoneFilter(request);

        // Upcoming results sort by start time ascending, so the soonest airing comes first; every
        // other type puts the newest year first.
        if(type == SearchType.UPCOMING) {
            request.setSort("start_time,year", "asc,desc");
            request.setQuery(searchTerm);
        }else{
            request.setSort("year,availability_time", "desc,desc");
            request.setQuery(searchTerm);
        }

        // The time window depends on the auth mode. Alphanumeric channels use
        // currentTimeSeconds(1) with a timeslice of 60; otherwise the start is
        // currentTimeSeconds(5) minus 604800, with a timeslice of 604800.
        boolean isAlphanumericChannel = AuthModeHelper.isAlphanumericChannel();
        long start_time  = isAlphanumericChannel ? TimeUtils.currentTimeSeconds(1) : TimeUtils.currentTimeSeconds(5) - 604800L;
        long timeslice  = isAlphanumericChannel ? 60L : 604800L;

        switch(type){
            // EPISODES and MOVIES build the same request apart from the category list. VOD is
            // added to these program searches only when in-home VOD playback is allowed.
            case EPISODES:
                request.addRefType(SearchRequest.RefType.PROGRAM);
                if(PlaybackPolicy.canPlayVodInHome())
                    request.addRefType(SearchRequest.RefType.VOD);
                request.putParam("category", "tv,sports,news,music");
                request.putNumber("start_time", start_time);
                request.putNumber("timeslice", timeslice);
                request.expandResults = true;
                request.availableOnly = true;
                break;
            case CHANNELS:
                request.addRefType(SearchRequest.RefType.CHANNEL);
                request.expandResults = false;
                break;
            case MOVIES:
                request.addRefType(SearchRequest.RefType.PROGRAM);
                if(PlaybackPolicy.canPlayVodInHome())
                    request.addRefType(SearchRequest.RefType.VOD);
                request.putParam("category", "movies");
                request.putNumber("start_time", start_time);
                request.putNumber("timeslice", timeslice);
                request.expandResults = true;
                request.availableOnly = true;
                break;
            case TV:
                request.addRefType(SearchRequest.RefType.SERIES);
                request.expandResults = true;
                break;
            // UPCOMING ignores the window computed above and always sends currentTimeSeconds(5)
            // and 604800 as string params.
            case UPCOMING:
                request.addRefType(SearchRequest.RefType.PROGRAM);
                request.putParam("start_time", String.valueOf(TimeUtils.currentTimeSeconds(5)));
                request.putParam("timeslice", String.valueOf(604800));
                request.expandResults = false;
                break;
            default:
                break;
        }

        // Channel searches use their own data source type; every other type shares SEARCH_RESULT.
        ContentDataSource.Type dsType = ContentDataSource.Type.SEARCH_RESULT;

        if(type == SearchType.CHANNELS)
            dsType = ContentDataSource.Type.CHANNEL_SEARCH_RESULT;

        // Each fetched item passes through SharedRefDetailsLoader, then all items are collected
        // into one list and turned into a single SearchResult for this type, so a successful
        // stream emits once. subscribeOn runs the whole chain on the IO scheduler.
        return ContentDataSourceFactory.create(dsType).fetch(request).flatMap(new SharedRefDetailsLoader(this)).toList()
                .map(new SearchResultBuilder(this, type))
                .subscribeOn(Schedulers.io());

    }

    /**
     * onLoading fires on the calling thread when the merged stream is subscribed. Because the five
     * queries run concurrently, the result list follows completion order, not SearchType order.
     * toList delivers one onResults call after all five complete, and an error in any one goes to
     * onError with no results.
     */
    public void search(String query)
    {

        cancel();

        // Each type gets its own post-step. TV results load series details, movies pass through
        // AvailabilityFilter, episodes through SearchResultFilter and upcoming through
        // UpcomingFilter; channels are used as fetched.
        Observable<SearchResult> or_tv = buildSearch(SearchType.TV, query).flatMap(new SeriesDetailsLoader(this));
        Observable<SearchResult> or_ch = buildSearch(SearchType.CHANNELS, query);
        Observable<SearchResult> or_mo = buildSearch(SearchType.MOVIES, query).map(new AvailabilityFilter(SearchModel.this));
        Observable<SearchResult> or_ep = buildSearch(SearchType.EPISODES, query).map(new SearchResultFilter(SearchModel.this));
        Observable<SearchResult> or_up = buildSearch(SearchType.UPCOMING, query).map(new UpcomingFilter(SearchModel.this));

        // History is written before any result arrives, so a query that later fails or returns
        // nothing is still recorded.
        if(!AppManager.isGuestMode())
            searchHistory.addSearch(query);

        /** Merge the results */
        subscription = Observable.merge(or_tv, or_ch, or_ep, or_mo, or_up)
                .observeOn(appSchedulers.mainThread())
                .toList()
                .doOnSubscribe(searchListener::onLoading)
                .subscribe(searchListener::onResults, searchListener::onError);

    }

    /**
     * Search categories, each with a display position and a string resource for its title.
     */
    public enum SearchType {
        CHANNELS(0, R.string.search_channels),
        TV(1, R.string.tv),
        MOVIES(2, R.string.movies),
        EPISODES(3, R.string.episodes_text),
        UPCOMING(4, R.string.upcoming);

        private final int displayIndex;
        private final int titleId;

        SearchType(int displayIndex, int titleId) {
            this.displayIndex = displayIndex;
            this.titleId = titleId;
        }

        public int getDisplayIndex() {
            return displayIndex;
        }

        public int getTitleId() {
            return titleId;
        }
    }

}
