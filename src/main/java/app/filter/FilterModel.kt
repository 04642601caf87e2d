/*
 * Tracks the active rating and genre filters, starting from defaults keyed filter_ratings_all and
 * filter_genre_all. activateRating and activateGenre compare filters by dictionaryKey and ignore a
 * repeat of the active key. Otherwise they store the filter and notify the optional listener
 * synchronously. Genre picks pushed into a private subject pass through a debounce, whose delay in
 * milliseconds comes from client config, and reach activateGenre on the main thread via
 * GenreFilterAction. buildFilterEventName turns the active pair into a lowercase label built from
 * client dictionary text.
 */
package app.filter

import app.di.providers.AppComponentImpl
import app.playback.resume.CollectionUtils
import app.remotelog.EventTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.filters.FilterConfig
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FilterModel(val config: FilterConfig) {

    var mListener: FilterListener? = null

    private val defaultGenreFilter: Filter = Filter("filter_genre_all", "")
    private val defaultRatingFilter: Filter = Filter("filter_ratings_all", "")
    private val mClientDictionary = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientDictionary

    private var mActiveRatingFilter: Filter? = defaultRatingFilter
    private var mActiveGenreFilter: Filter? = defaultGenreFilter

    private val mGenreSelectSubject = PublishSubject.create<Filter>()
    var genreSelectSubscription: Subscription? = null
        private set


    val genres: List<Filter>
        get() = this.config.genres

    init {
        // The debounce forwards only the last genre emitted within the delay window, and an error
        // ends the stream through FilterErrorAction.
        genreSelectSubscription = this.mGenreSelectSubject.debounce(
                (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientConfig.getLong("filter_genre_auto_select_delay_ms"), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GenreFilterAction(this), FilterErrorAction)
    }

    /**
     * Example: if the lookups give "PG" and "Drama", the result is "rating:pg|genre:drama". An
     * empty rating gives "genre:drama", and if both are empty the result is an empty string.
     */
    fun buildFilterEventName(): String {
        val rating = if (mActiveRatingFilter != null) mClientDictionary.lookupString(mActiveRatingFilter!!.dictionaryKey) else ""
        val genre = if (mActiveGenreFilter != null) mClientDictionary.lookupString(mActiveGenreFilter!!.dictionaryKey) else ""

        val builder = StringBuilder()
        if (CollectionUtils.isNotEmpty(rating)) {
            builder.append("rating:").append(rating.lowercase())
            if (CollectionUtils.isNotEmpty(genre)) {
                builder.append("|")
            }
        }

        if (CollectionUtils.isNotEmpty(genre)) {
            builder.append("genre:").append(genre.lowercase())
        }

        return builder.toString()
    }

    /**
     * Only keys are compared, so a filter with the active key but a different searchValue counts
     * as active and is not reapplied.
     */
    fun isGenreActive(genreFilter: Filter): Boolean {
        return genreFilter.dictionaryKey == mActiveGenreFilter?.dictionaryKey
    }

    fun isRatingActive(ratingFilter: Filter): Boolean {
        return ratingFilter.dictionaryKey == mActiveRatingFilter?.dictionaryKey
    }

    fun activateGenre(genreFilter: Filter) {
        EventTracker.getInstance().log("FilterModel", LogLevel.DEBUG, "onGenreActive: $genreFilter")
        if (isGenreActive(genreFilter)) {
            return
        }
        mActiveGenreFilter = genreFilter
        mListener?.onGenreFilterChanged(genreFilter)
    }

    fun activateRating(ratingFilter: Filter) {
        EventTracker.getInstance().log("FilterModel", LogLevel.DEBUG, "Active Rating : $ratingFilter")
        if (isRatingActive(ratingFilter)) {
            return
        }
        mActiveRatingFilter = ratingFilter
        mListener?.onRatingFilterChanged(ratingFilter)
    }
}
