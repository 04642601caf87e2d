/*
 * Extends the section loader with an index, content data and a live flag.
 */
package app.content.model

import app.section.load.SectionLoader
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Provides indexed content data.
 */
interface ContentItem : SectionLoader {
    val index: Int
    val contentData: ContentData
    val isLive: Boolean
}
