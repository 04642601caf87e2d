package app.menu

import com.symerex.client.connect.mobile.menu.MenuLayout

/**
 * Ties the rows' clicks to the menu that shows them.
 */
class MenuLayoutItemListener(val menuLayout: MenuLayout) : MenuItemDelegate.MenuItemClickListener
