/*
 * An immutable value holder for an action button tile. All four fields default to an empty string.
 */
package app.tiles.model

data class ActionButtonTile(
    val name: String = "",
    val tileQuery: String = "",
    val template: String = "",
    val searchRefTypes: String = ""
)
