package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Filter predicate for the program lookup; delegates the episode and entitlement checks to the
 * fetcher.
 */
class ProgramEpisodeMatchFunc(val manager: PostRollEpisodeFetcher, val episodeNumber: String) : j0.j0.f<Any?, Any?> {
    override fun call(o: Any?): Any? = manager.isPostRollCandidate(o as ContentData, episodeNumber)
}
