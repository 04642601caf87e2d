package app.menu

import com.symerex.client.connect.mobile.menu.MenuLayout

/**
 * Ties the model's profile switches to the menu that asked for them.
 */
class MenuLayoutModelListener(val menuLayout: MenuLayout) : MenuModel.MenuModelListener
