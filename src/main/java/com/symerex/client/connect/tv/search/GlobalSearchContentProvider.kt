/*
 * Answers search-suggestion queries for one path pattern under the app's package authority. It
 * runs four catalog searches (TV, channels, episodes, movies), passes each through its own loader
 * or filter, merges them and blocks the calling thread until the merged stream completes or
 * stalls. Each usable record becomes one MatrixCursor row laid out by SUGGEST_PROJECTION, holding
 * a description chosen from its categories, a thumbnail URL, a runtime and a deep link. getType
 * reports the suggestion MIME type for the same pattern, while insert, update and delete throw.
 * The URI matcher is rebuilt from the package name on every query and getType call.
 */
package com.symerex.client.connect.tv.search

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.AppModels
import app.client.connect.core.ContentHelper
import app.di.providers.AppComponentImpl
import app.di.providers.schedulers.AppSchedulers
import app.client.connect.core.navigation.PathHelper
import app.remotelog.EventTracker
import app.search.AvailabilityFilter
import app.search.SearchResultFilter
import app.search.SeriesDetailsLoader
import app.metadata.TemplateFormatter
import app.playback.resume.CollectionUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.search.SearchModel
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Content provider that supplies search suggestions from the app's catalog search.
 */
class GlobalSearchContentProvider : ContentProvider() {

    companion object {
        /**
         * Column layout of every returned cursor; query fills only eight of these columns (text 1,
         * text 2, card image, intent data, is_live, duration, production year, intent action), so
         * the others read as null.
         */
        @JvmField
        val SUGGEST_PROJECTION: Array<String> = arrayOf(
            "_id",
            "suggest_text_1",
            "suggest_text_2",
            "suggest_result_card_image",
            "suggest_content_type",
            "suggest_is_live",
            "suggest_video_width",
            "suggest_video_height",
            "suggest_audio_channel_config",
            "suggest_purchase_price",
            "suggest_rental_price",
            "suggest_rating_style",
            "suggest_rating_score",
            "suggest_production_year",
            "suggest_duration",
            "suggest_intent_action",
            "suggest_intent_data",
            "suggest_intent_data_id",
            "suggest_intent_extra_data"
        )
    }

    /**
     * Both the bare path and the path with one extra segment map to code 1, so query and getType
     * treat them alike; any other URI gets NO_MATCH.
     */
    private fun buildUriMatcher(): UriMatcher {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        val authority = context?.packageName
        matcher.addURI(
            authority,
            "search/search_suggest_query",
            1
        )

        matcher.addURI(
            authority,
            "search/search_suggest_query/*",
            1
        )
        return matcher
    }

    override fun onCreate(): Boolean {

        // Creation fails by throwing, not by returning false, when there is no context or content
        // resolver.
        context?.contentResolver ?: run { throw IllegalStateException("context/content resolver is null?!?") }

        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        EventTracker.getInstance().log("GlobalSearchContentProvider", LogLevel.DEBUG, "query :$uri")

        when (buildUriMatcher().match(uri)) {
            1 -> {
                // Only the first selection argument is used as the query text; a null or empty
                // array gives an empty query, and a trailing segment in the URI itself is never
                // read.
                val searchQuery = selectionArgs?.let {
                    if (it.isEmpty()) ""
                    else selectionArgs[0]
                } ?: ""
                // The app component must be a ServiceComponentImpl to supply the profile manager;
                // any other component type makes this cast throw ClassCastException.
                val model = SearchModel((AppManager.getAppComponent() as AppComponentImpl.ServiceComponentImpl).profileManager,
                    AppSchedulers()
                )
                // Each TV result is replaced by the observable SeriesDetailsLoader returns for it,
                // movies and episodes are transformed one-to-one with map, and channel results
                // pass through unchanged.
                val tvSearch = model.buildSearch(SearchModel.SearchType.TV, searchQuery).flatMap(SeriesDetailsLoader(model) as Func1<SearchModel.SearchResult, Observable<SearchModel.SearchResult>>)
                val channelsSearch = model.buildSearch(SearchModel.SearchType.CHANNELS, searchQuery)
                val movieSearch = model.buildSearch(SearchModel.SearchType.MOVIES, searchQuery).map(AvailabilityFilter(model) as Func1<SearchModel.SearchResult, SearchModel.SearchResult>)
                val episodeSearch = model.buildSearch(SearchModel.SearchType.EPISODES, searchQuery).map(SearchResultFilter(model) as Func1<SearchModel.SearchResult, SearchModel.SearchResult>)

                // Merging subscribes to all four searches at once, so results arrive in the order
                // they finish, not the order of this array.
                val searchForAllResults = Observable.merge(Observable.from(arrayOf(tvSearch, channelsSearch, episodeSearch, movieSearch)))
                // Each result must arrive within five seconds of the one before; on a timeout the
                // stream completes with the results that arrived so far.
                val searchResultsObservable = searchForAllResults.timeout(5, TimeUnit.SECONDS, Observable.empty<SearchModel.SearchResult>(), Schedulers.computation())
                    .observeOn(model.appSchedulers.mainThread())
                    .toList()

                // Blocks the calling thread until toList emits the collected results; an error
                // from any search is rethrown here instead of producing a cursor.
                val searchResults = searchResultsObservable.toBlocking().firstOrDefault(null)
                // Created on the first row that qualifies, so a query with no usable records
                // returns null rather than an empty cursor.
                var cursor: MatrixCursor? = null

                if (searchResults != null) {
                    for (searchResult in searchResults) {
                        for (record in searchResult.items) {
                            val name = record.name
                            var description = ""
                            // The let block returns true whenever categories is non-null, so the
                            // outer null check only covers a missing category list. 'movies' is
                            // tested first: with categories ['movies', 'tv'] the description is
                            // the year, or empty if there is none; 'sports', 'news' or 'tv'
                            // without 'movies' use the season-and-episode and title template;
                            // anything else is empty.
                            if (record.categories()?.let {
                                if (it.contains("movies")) {
                                    val year = record.getYear()
                                    if (year != null && year.isNotEmpty()) {
                                        description = record.getYear()
                                    } else {
                                        description = ""
                                    }
                                } else if (it.contains("sports") || it.contains("news") || it.contains("tv")) {
                                    description = TemplateFormatter.format(record, "{season_and_episode} - {title}")
                                } else {
                                    description = ""
                                }
                                true
                            } == null) {
                                description = ""
                            }
                            val models: AppModels = AppManager.getModels()
                            // The thumbnail is requested at 300 by 300 pixels using the record's
                            // thumbnail key.
                            val imageUrl = models.imageService().getThumbnailURL(record.id, 300, 300, true, record.getThumbnailKey()).toString()
                            var durartion: Long
                            durartion = record.duration
                            val year = record.getYear()
                            // for these two content types the runtime is taken from the first child or asset with a non-zero runtime
                            when (record.type) {
                                // Takes the first non-zero duration among the shared-reference
                                // children; for example child durations [0, 0, 1800] give 1800,
                                // while no children or all zeros leave 0 for the fallback below.
                                ContentData.Type.SHARED_REF -> {
                                    val children = record.sharedRefAssets
                                    durartion = 0L
                                    if (CollectionUtils.isNotEmpty(children)) {
                                        for (child in children) {
                                            durartion = child.duration
                                            if (durartion != 0L) break
                                        }
                                    }
                                }
                                // Same scan as above, but over the runtime of each hinted asset.
                                ContentData.Type.SHARED_REF_SEARCH_HIT -> {
                                    val assetRefs = record.getHintedAssets()
                                    durartion = 0L
                                    if (CollectionUtils.isNotEmpty(assetRefs)) {
                                        for (assetRef in assetRefs) {
                                            durartion = assetRef.runtime
                                            if (durartion != 0L) break
                                        }
                                    }
                                }
                                else -> EventTracker.getInstance().log("ContentUtils", LogLevel.DEBUG, "Content runtime {}", durartion)
                            }
                            // A zero runtime falls back to the duration, then series and the
                            // two shared-reference types override that fallback with their own source.
                            if (durartion == 0L) {
                                // Reset to record.duration first, which stays the result for every
                                // type not matched below.
                                durartion = record.duration
                                when (record.type) {
                                    // A series takes latest_duration from its series data even
                                    // when that value is also zero.
                                    ContentData.Type.SERIES -> durartion = record.seriesData.latest_duration
                                    ContentData.Type.SHARED_REF, ContentData.Type.SHARED_REF_SEARCH_HIT -> durartion = ContentHelper.getCollectionDuration(record)
                                    else -> EventTracker.getInstance().log("ContentUtils", LogLevel.DEBUG, "Content duration {}", durartion)
                                }
                            }
                            val deeplinkUrl = PathHelper.deeplinkUrl(record)
                            EventTracker.getInstance().log(
                                "GlobalSearchContentProvider",
                                LogLevel.DEBUG, "getCursor - name :$name, duration: $durartion, year: $year, deeplink Url :$deeplinkUrl ")

                            // A record without a name or deep link adds no row, though it was
                            // still logged above.
                            if (name != null && imageUrl != null && deeplinkUrl != null) {
                                val uriString = deeplinkUrl

                                if (cursor == null) {
                                    cursor = MatrixCursor(SUGGEST_PROJECTION)
                                }

                                // Duration is multiplied by 1000 on write, so a record value of
                                // 1800 is stored as 1800000; is_live is stored as 1 or 0.
                                cursor.newRow()
                                    .add("suggest_text_1", name)
                                    .add("suggest_text_2", description)
                                    .add("suggest_result_card_image", imageUrl)
                                    .add("suggest_intent_data", uriString)
                                    .add("suggest_is_live", if (record.isLive()) 1 else 0)
                                    .add("suggest_duration", durartion * 1000)
                                    .add("suggest_production_year", year)
                                    .add("suggest_intent_action", "google_assistent_search_intent_actoin")
                            }
                        }
                    }
                }

                // Null when no row was built, including when no result list was returned.
                return cursor
            }
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * Uses the same matcher as query, so every URI that query accepts gets the suggestion MIME
     * type and every other URI throws.
     */
    override fun getType(uri: Uri): String {
        return when (buildUriMatcher().match(uri)) {
            1 -> SearchManager.SUGGEST_MIME_TYPE
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * Insert, update and delete each throw UnsupportedOperationException whatever the arguments.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }
}
