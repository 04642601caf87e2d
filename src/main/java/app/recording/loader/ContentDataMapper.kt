/*
 * Rx mapping step that turns each Recording into ContentData by calling the stored converter with
 * the same args map every time, then casting the result.
 */
package app.recording.loader

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import rx.functions.Func1

class ContentDataMapper<T, R>(
        val converter: ContentDataConverter,
        val args: HashMap<String, String>
) : Func1<Recording, ContentData> {

    override fun call(recording: Recording): ContentData {
        val invoke = converter.converter
        return invoke(recording, args) as ContentData
    }
}
