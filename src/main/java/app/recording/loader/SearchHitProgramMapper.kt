/*
 * Turns a search hit's program into ContentData via createFromProgram. It reads result and program
 * directly, which ScheduledSearchHitFilter confirms are present when it runs first.
 */
package app.recording.loader

import app.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

object SearchHitProgramMapper : Func1<SearchHitDetails, ContentData> {
    override fun call(hit: SearchHitDetails): ContentData {
        return ContentDataSourceFactory.createFromProgram(hit.result.program)
    }
}
