/*
 * Handles a tap on the menu toggle. A user who is not logged in gets the menu closed and an
 * interactive login. An open profile list is hidden. With several profiles, the list is filled and
 * shown in place of the menu items. With one profile and the list closed, the tap does nothing.
 */
package app.menu

import android.view.View
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.menu.MenuLayout

class MenuToggleClickListener(private val menu: MenuLayout) : View.OnClickListener {
  override fun onClick(v: View?) {
    if(menu.loginManager.loginStatus != LoginStatus.LoggedIn) {
      menu.closeMenu()
      menu.menuModel.loginController.forceInteractiveLogin()
    } else if (menu.profilesContainer.visibility == View.VISIBLE) {
      menu.hideProfiles()
    } else if (menu.menuModel.hasMultipleProfiles()) {
      menu.populateProfiles()
      menu.profilesContainer.setVisibility(View.VISIBLE)
      menu.menuItemsContainer.visibility = View.GONE
      menu.onProfilesShown()
    }
  }
}
