/*
 * Pairs a tab id with how the tab is drawn; equality compares both fields, and the nested
 * constants are the strings MenuModel checks configured entries against.
 */
package com.symerex.client.connect.core.menu

data class MenuItem(
        val id: String = "",
        val display_element: String = "") {

    companion object {
        object MenuId {
            const val HOME = "home"
            const val GUIDE = "guide"
            const val SHOWS = "shows"
            const val MOVIES = "movies"
            const val SETTINGS = "settings"
            const val DVR = "dvr"
            const val SEARCH = "search"
            /**
             * MenuModel never accepts SIGNIN from config and only appends it in code.
             */
            const val SIGNIN = "signin"
        }

        object DisplayElement {
            const val LABEL = "label"
            const val ICON = "icon"
        }
    }
}
