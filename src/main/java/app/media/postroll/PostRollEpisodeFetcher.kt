package app.media.postroll

import app.ContentDataSourceFactory
import app.entitlement.EntitlementChecker
import app.media.MediaSessionHolder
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
import rx.internal.operators.EmptyObservableHolder
import rx.schedulers.Schedulers

class PostRollEpisodeFetcher {
    companion object {
        private val LOG_TAG: String = PostRollEpisodeFetcher::class.java.simpleName
    }

    /**
     * Emits the next episode, or null when the item is not eligible, nothing matches, or any step
     * fails.
     */
    fun fetchNextEpisode(currentPlayingItem: ContentData): j0.y_2<ContentData?> {

        val expectedNextEpisodeNumber: String
        val episodeNumber = ContentDataSourceFactory.getEpisodeNumber(currentPlayingItem)
        val seasonNumber = ContentDataSourceFactory.getSeasonNumber(currentPlayingItem)
        val seriesId = currentPlayingItem.seriesId

        if (canFetchNextEpisode(currentPlayingItem)) {

            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Playing valid non-Live content! Initiate post roll episode content fetch")
            // Numeric successor of the current episode, e.g. "7" gives "8"; a non-numeric episode
            // number throws NumberFormatException here.
            expectedNextEpisodeNumber = (episodeNumber.toInt() + 1).toString()
            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Next Expected EpisodeNo is $expectedNextEpisodeNumber for SeasonNo: $seasonNumber")

            //check in program table
            EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Getting program for next expected episode")

            // Programs are searched first, limited to the current season and the user's sorted
            // region, and only the first match is kept.
            val programsObservable = NonSeriesEpisodesLoader(seriesId, (AppManager.instance as AppServices.PlaybackCallback).userRegion.sortedUserRegion)
                    .let { RecentEpisodesTask(it, seasonNumber, it.region) }
                    .let { j0.y_2.a<List<ContentData>>(it) }
                    .p(Schedulers.io()).r()
                    .s(IterableToObservableFunc)
                    .r(ProgramEpisodeMatchFunc(this, expectedNextEpisodeNumber))
                    .Q(1)

            // fall back to recordings when no matching program was found
            val nextEpisodeSingle = programsObservable.H(EmptyObservableHolder.g)
                    .P(j0.u.i(j0.j0.e_2<j0.u<*>> {
                        // Runs only when the program search completed empty, so recordings are not
                        // loaded when a program already matched.
                        EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "Getting recording for next expected episode")
                        val conflictingRecordingsLoader = ConflictingRecordingsLoader(RecordingSeasons(seriesId, RecordingManager, RecordingUtils))
                        j0.u.i(conflictingRecordingsLoader)
                                .r(SeasonFilter(seasonNumber))
                                .T()
                                .U()
                                .p(Schedulers.io()).r()
                                .s(ContentListToObservableFunc)
                                .r(RecordingEpisodeMatchFunc(this,expectedNextEpisodeNumber)).Q(1)
                    }))
                    .U()
            // Errors from either source are mapped to null so callers see "no next episode" rather
            // than a failure.
            return j0.y_2<ContentData?>(j0.k0.a.k2(nextEpisodeSingle.a_4, NullOnErrorFunc))

        }
        EventTracker.getInstance().log(LOG_TAG, LogLevel.INFO, "Not eligible for post-roll! Skipping Post-roll episode fetch")
        return j0.k0.d.h<ContentData?>(null)

    }

    /**
     * Eligible only outside live mode, with episode, season and series known, and for VOD or a
     * recording that has finished.
     */
    fun canFetchNextEpisode(currentPlayingItem: ContentData): Boolean {

        val episodeNumber = ContentDataSourceFactory.getEpisodeNumber(currentPlayingItem)
        val seasonNumber = ContentDataSourceFactory.getSeasonNumber(currentPlayingItem)
        val mediaSessionHolder: MediaSessionHolder = MediaSessionHolder.getInstance()

        if (mediaSessionHolder.userExperienceModel.mode != UserExperienceModel.Mode.LIVE_MODE &&
                episodeNumber.isNotEmpty() &&
                seasonNumber.isNotEmpty() &&
                CollectionUtils.isNotEmpty(currentPlayingItem.seriesId)) {

            // Because && binds tighter than ||, VOD content qualifies regardless of recording
            // state.
            if (currentPlayingItem.isRecording() && RecordingUtils.isContentRecordingComplete(currentPlayingItem) || currentPlayingItem.isVod()) {

                return true

            }
        }
        return false

    }

    /**
     * Error handler that turns any failure into a null result.
     */
    private object NullOnErrorFunc : j0.j0.f<Any?, Any?> {
        override fun call(o: Any?): Any? = null
    }

    /**
     * A candidate must have the exact episode number (case-insensitive), be playable or a show, be
     * purchased, and be allowed where the user is.
     */
    internal fun isPostRollCandidate(content: ContentData, episodeNumber: String): Boolean {

        if (episodeNumber.equals(ContentDataSourceFactory.getEpisodeNumber(content), ignoreCase = true)) {

            //check if its a show
            val isShow = if (ContentData.Type.SHARED_REF == content.type) {
                // A shared reference counts as a show if any child is a playable program or a VOD
                // item.
                val list = content.children.toMutableList()
                val showContentList = list.filterTo(ArrayList()) { ("program".equals(it.contentType, ignoreCase = true) && it.isPlayable()) || "vod".equals(it.contentType, ignoreCase = true)}
                !showContentList.isEmpty()
            } else {
                false
            }

            if (isShow || content.isPlayable() || content.isVod()) {

                //check if user has rights to play the program
                if (EntitlementChecker.isPurchased(content) &&
                        ((AppManager.instance as AppServices.PlaybackCallback).userRegion.isUserInHome || PlaybackPolicy.canPlayContent(content))) {

                    return true
                }
            }
        }

        return false
    }
}
