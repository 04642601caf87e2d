/*
 * Passes a click on a menu row to MenuLayout together with the row's item. It does nothing while
 * the delegate has no listener, and the listener must be a MenuLayoutItemListener.
 */
package app.menu

import android.view.View
import com.symerex.client.connect.mobile.menu.MenuLayout

class MenuItemClickAction(private val delegate: MenuItemDelegate,
                     private val menuItem: MenuItem) : View.OnClickListener {

  override fun onClick(view : View) {
    delegate.listener?.let{ MenuLayout.onMenuItemClicked((it as MenuLayoutItemListener).menuLayout, menuItem) }
  }
}
