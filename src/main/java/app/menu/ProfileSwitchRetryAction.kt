/*
 * Rx Action0 that, each time it runs, puts the menu into its loading state and then asks the
 * menu's model to switch to the stored profile id again.
 */
package app.menu

import com.symerex.client.connect.mobile.menu.MenuLayout
import rx.functions.Action0

/**
 * The retry of a failed profile switch: switches to the same profile again.
 */
class ProfileSwitchRetryAction(private val menuLayout: MenuLayout, private val profileId: String) : Action0 {
  override fun call() {
    menuLayout.showLoading()
    menuLayout.menuModel.switchProfile(profileId)
  }
}
