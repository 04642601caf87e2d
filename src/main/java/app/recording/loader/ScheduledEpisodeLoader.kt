/*
 * Finds a series' upcoming program airings through the guide search and stores them as that
 * series' scheduled episodes. A thread-safe set remembers which series were loaded, so repeated
 * calls are skipped unless forced. Hits are flattened, cast to details and filtered before being
 * turned into episodes. The set is updated only after storage has been written.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SearchHitDetails
import app.util.TimeUtils
import rx.Completable
import java.util.Collections

/**
 * Loads the upcoming airings of a series from the guide search and stores them as the episodes its
 * series recording will record. A series is searched once; force searches it again.
 */
class ScheduledEpisodeLoader(private val guideApi: GuideAPI) {

    /**
     * Synchronized because loads can complete on different threads.
     */
    private val loadedSeries: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun loadEpisodes(seriesId: String, force: Boolean): Completable {
        // The check runs at subscription, so a Completable built before a load finished still sees
        // that load.
        return Completable.defer {
            if (!force && loadedSeries.contains(seriesId)) {
                Completable.complete()
            } else {
                val params = HashMap<String, String>()
                // Only programs of this series starting from now are asked for.
                params["ref_types"] = "program"
                params["filters"] = "series_id:$seriesId"
                params["start_time"] = TimeUtils.now().toString()
                guideApi.searchDetails(null, params)
                        .flatMap(SearchHitsFlattener)
                        .map { it as SearchHitDetails }
                        .filter(UpcomingProgramFilter)
                        .map { hit -> toEpisode(hit, seriesId) }
                        .toList()
                        .doOnNext { episodes ->
                            RecordingManager.recordingStorage.updateSeriesPrograms(listOf(seriesId), episodes)
                            // Marked only after storage succeeds, so a failed search or write is
                            // tried again on the next call.
                            loadedSeries.add(seriesId)
                        }
                        .toCompletable()
            }
        }
    }

    private fun toEpisode(hit: SearchHitDetails, seriesId: String): ScheduledEpisode {
        val program = hit.result.program
        return ScheduledEpisode().apply {
            program_id = program.id
            // The caller's series id fills in when the program carries none.
            series_id = program.series_id ?: seriesId
            shared_ref_id = program.shared_ref_id
            channel_id = program.channel_id
            start_time = program.start_time
            end_time = program.end_time
        }
    }
}
