/*
 * Looks up the episode that should follow the one now playing, to offer it as a post-roll.
 * fetchNextEpisode first asks canFetchNextEpisode whether the item qualifies. It then searches
 * recent program listings of the series and season for the next episode number. Only if that
 * search yields nothing or fails does it search recordings of the same season. Both searches keep
 * just the first item that passes isPostRollCandidate, which checks episode number, playability
 * and entitlement. The returned Single never errors: ineligibility, a non-numeric episode number,
 * no match or any failure all emit null.
 */
package app.media.postroll

import app.ContentDataSourceFactory
import app.entitlement.EntitlementChecker
import app.playback.policy.MediaSessionManager as MediaSessionHolder
import app.playback.policy.PlaybackPolicy
import app.ondemand.ConflictingRecordingsLoader
import app.ondemand.NonSeriesEpisodesLoader
import app.ondemand.RecentEpisodesTask
import app.ondemand.RecordingSeasons
import app.ondemand.SeasonFilter
import app.remotelog.EventTracker
import app.services.AppServices
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import app.playback.resume.CollectionUtils
import rx.schedulers.Schedulers

class PostRollEpisodeFetcher {
    companion object {
        private val LOG_TAG: String = PostRollEpisodeFetcher::class.java.simpleName
    }

    /**
     * Emits the first matching next episode, or null; the lookups run on the io scheduler and only
     * start once the Single is subscribed.
     */
    fun fetchNextEpisode(currentPlayingItem: ContentData): rx.Single<ContentData?> {

        val expectedNextEpisodeNumber: String
        val episodeNumber = ContentDataSourceFactory.getEpisodeNumber(currentPlayingItem)
        val seasonNumber = ContentDataSourceFactory.getSeasonNumber(currentPlayingItem)
        val seriesId = currentPlayingItem.seriesId

        if (canFetchNextEpisode(currentPlayingItem)) {

            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Playing valid non-Live content! Initiate post roll episode content fetch")
            // Numeric successor of the current episode, e.g. "7" gives "8"; a non-numeric episode
            // number emits null.
            expectedNextEpisodeNumber = ((episodeNumber.toIntOrNull() ?: return rx.Single.just<ContentData?>(null)) + 1).toString()
            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Next Expected EpisodeNo is $expectedNextEpisodeNumber for SeasonNo: $seasonNumber")

            //check in program table
            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Getting program for next expected episode")

            // Programs path: the task built from the series loader, season and region is the
            // deferred factory, so nothing loads until subscription; results are flattened and the
            // first candidate is kept.
            val programsObservable = NonSeriesEpisodesLoader(seriesId, AppManager.appComponent.profileManager.sortedUserRegion)
                    .let { RecentEpisodesTask(it, seasonNumber, it.region) }
                    .let { rx.Single.defer<List<ContentData>>(it) }
                    .subscribeOn(Schedulers.io()).toObservable()
                    .flatMap(IterableToObservableFunc)
                    .filter(ProgramEpisodeMatchFunc(this, expectedNextEpisodeNumber))
                    .take(1)

            // fall back to recordings when no matching program was found
            val nextEpisodeSingle = programsObservable.onErrorResumeNext(rx.Observable.empty())
                    .switchIfEmpty(rx.Observable.defer(rx.functions.Func0<rx.Observable<ContentData>> {
                        // Runs lazily, only when the program path ended empty; because
                        // onErrorResumeNext turned a program failure into empty, failures also
                        // fall through to recordings.
                        EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Getting recording for next expected episode")
                        val conflictingRecordingsLoader = ConflictingRecordingsLoader(RecordingSeasons(seriesId, RecordingManager, RecordingUtils))
                        // Recordings are narrowed to the current season and gathered into one list
                        // off the main thread, then flattened and matched; toList emits an empty
                        // list when there are none.
                        rx.Observable.defer(conflictingRecordingsLoader)
                                .filter(SeasonFilter(seasonNumber))
                                .toList()
                                .toSingle()
                                .subscribeOn(Schedulers.io()).toObservable()
                                .flatMap(ContentListToObservableFunc)
                                .filter(RecordingEpisodeMatchFunc(this,expectedNextEpisodeNumber)).take(1)
                    }))
                    .toSingle()
            // If neither path emits, toSingle fails with NoSuchElementException; this maps that
            // error, and any other, to null.
            return nextEpisodeSingle.onErrorReturn(NullOnErrorFunc)

        }
        EventTracker.getInstance().log(LOG_TAG, LogLevel.INFO, "Not eligible for post-roll! Skipping Post-roll episode fetch")
        return rx.Single.just<ContentData?>(null)

    }

    /**
     * True only outside live mode, with non-empty episode number, season number and series id, and
     * only for a completed recording or any VOD item.
     */
    fun canFetchNextEpisode(currentPlayingItem: ContentData): Boolean {

        val episodeNumber = ContentDataSourceFactory.getEpisodeNumber(currentPlayingItem)
        val seasonNumber = ContentDataSourceFactory.getSeasonNumber(currentPlayingItem)
        val mediaSessionHolder: MediaSessionHolder = MediaSessionHolder.getInstance()

        if (mediaSessionHolder.userExperience.mode != UserExperienceModel.Mode.LIVE_MODE &&
                episodeNumber.isNotEmpty() &&
                seasonNumber.isNotEmpty() &&
                CollectionUtils.isNotEmpty(currentPlayingItem.seriesId)) {

            // && binds tighter than ||, so VOD qualifies without a completion check; for example,
            // an unfinished recording fails here but a VOD item passes.
            if (currentPlayingItem.isRecording() && RecordingUtils.isContentRecordingComplete(currentPlayingItem) || currentPlayingItem.isVod()) {

                return true

            }
        }
        return false

    }

    /**
     * Turns every error into a null result.
     */
    private object NullOnErrorFunc : rx.functions.Func1<Throwable, ContentData?> {
        override fun call(o: Throwable?): ContentData? = null
    }

    /**
     * Compares the item's episode number with the expected one, ignoring case, then requires the
     * item to be playable and the user to be entitled to it.
     */
    internal fun isPostRollCandidate(content: ContentData, episodeNumber: String): Boolean {

        if (episodeNumber.equals(ContentDataSourceFactory.getEpisodeNumber(content), ignoreCase = true)) {

            //check if its a show
            val isShow = if (ContentData.Type.SHARED_REF == content.type) {
                val list = content.sharedRefAssets.toMutableList()
                // A shared reference counts as a show when any referenced asset is a playable
                // "program" or any "vod", with both matched ignoring case.
                val showContentList = list.filterTo(ArrayList()) { ("program".equals(it.refType, ignoreCase = true) && it.isPlayable()) || "vod".equals(it.refType, ignoreCase = true)}
                !showContentList.isEmpty()
            } else {
                false
            }

            if (isShow || content.isPlayable() || content.isVod()) {

                //check if user has rights to play the program
                if (EntitlementChecker.isPurchased(content) &&
                        (AppManager.appComponent.profileManager.isUserInHome || PlaybackPolicy.canPlayContent(content))) {

                    return true
                }
            }
        }

        return false
    }
}
