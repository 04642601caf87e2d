/*
 * Reads name, ref id, offer ids and screen configuration name from a Tile's extended properties,
 * using empty values when a property is missing.
 */
package app.tiles.model

import app.playback.resume.CollectionUtils
import com.symerex.client.connect.core.aggregator.rest.Tile

class TileInfo(tile: Tile) {

    val name: String

    val refId: String

    val offerIds: List<String>

    val screenConfigName: String

    init {
        var propValue = tile.getExtendedProperty("name")
        name = propValue ?: ""
        propValue = tile.getExtendedProperty("description")

        refId = tile.ref_id

        propValue = tile.getExtendedProperty("offer_ids")
        // A missing offer_ids property is passed to csvToList as an empty string.
        offerIds = CollectionUtils.csvToList(propValue ?: "")

        propValue = tile.getExtendedProperty("screen_configuration")
        // Only a trailing ".json" is removed, so "news.json" becomes "news" and "a.json.bak" is
        // kept whole.
        screenConfigName = propValue?.replace("\\.json$".toRegex(), "") ?: ""
    }
}
