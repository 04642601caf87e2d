/*
 * Rx mapping step that converts each ProgramData into ContentData through
 * ContentDataSourceFactory.createFromProgram. SearchHitsChunker applies it after
 * ProgramsExtractor.
 */
package app.recording.loader

import app.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import rx.functions.Func1

object ProgramDataMapper : Func1<ProgramData, ContentData> {
    override fun call(program: ProgramData): ContentData {
        return ContentDataSourceFactory.createFromProgram(program)
    }
}
