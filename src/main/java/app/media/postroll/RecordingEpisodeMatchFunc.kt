package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Filter predicate for the recording fallback; uses the same candidate rule as the program lookup.
 */
class RecordingEpisodeMatchFunc(val manager: PostRollEpisodeFetcher, val episodeNumber: String) : j0.j0.f<Any?, Any?> {
    override fun call(o: Any?): Any? = manager.isPostRollCandidate(o as ContentData, episodeNumber)
}
