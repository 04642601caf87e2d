/*
 * Filter predicate for program listings: casts each item to ContentData and delegates to
 * isPostRollCandidate with the expected episode number.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData

class ProgramEpisodeMatchFunc(val manager: PostRollEpisodeFetcher, val episodeNumber: String) : rx.functions.Func1<Any?, Boolean> {
    override fun call(o: Any?): Boolean = manager.isPostRollCandidate(o as ContentData, episodeNumber)
}
