/*
 * One menu entry: its id, a title id and an icon drawable id.
 */
package app.menu

data class MenuItem(
    val id: Int,
    val titleId: Int,
    val iconId: Int
)
