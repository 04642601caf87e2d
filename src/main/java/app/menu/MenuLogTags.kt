/*
 * A shared log tag for menu code, set to MenuModel's simple class name.
 */
package app.menu

object MenuLogTags {
    val TAG: String = MenuModel::class.java.simpleName
}
