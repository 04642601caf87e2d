/*
 * Rx mapping step that turns a search hit into ContentData built from the program inside its
 * result.
 */
package app.recording.loader

import app.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

object SearchHitProgramExtractor : Func1<SearchHitDetails, ContentData> {
    override fun call(program: SearchHitDetails): ContentData {
        return ContentDataSourceFactory.fromProgram(program.result.program)
    }
}
