/*
 * Supplies profile data to the menu and switches the active profile. switchProfile keeps at most
 * one switch request alive. It runs the request on the background scheduler and delivers the
 * result on the main thread. On success it updates the stored profile state and notifies
 * MenuLayout; on failure it hides loading and shows a retry alert. Results reach the layout only
 * while listener is set, and the listener must be a MenuLayoutModelListener.
 */
package app.menu

import app.di.providers.schedulers.AppSchedulers
import app.errors.ErrorCodeBuilder
import app.ui.errordialog.ErrorAlert
import app.ui.errordialog.RetryListener
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.Profile
import rx.SingleSubscriber
import rx.Subscription

/**
 * The model class for [MenuLayout].
 */
class MenuModel(val profileManager: ProfileManager, val schedulers: AppSchedulers, val loginController: LoginController) {
  var listener: MenuModelListener? = null
  var subscription: Subscription? = null

  interface MenuModelListener

  /**
   * True only with two or more loaded profiles, so a single profile never offers switching.
   */
  fun hasMultipleProfiles(): Boolean {
    val profiles = profileManager.loadedProfiles
    return profiles.size > 1
  }

  fun switchProfile(profileId: String) {
    // Unsubscribing from the previous request keeps a late result from an earlier switch from
    // reaching the layout after a newer one.
    subscription?.unsubscribe()
    subscription = null
    subscription = profileManager.switchActiveProfileSingle(profileId)
        .subscribeOn(schedulers.background())
        .observeOn(schedulers.mainThread())
        .subscribe(object : SingleSubscriber<Profile>() {
          override fun onSuccess(profile: Profile) {
            // The stored last profile is cleared before it is set again, and then the profile is
            // marked as selected.
            profileManager.clearLastLoggedInProfile()
            ProfileManager.setLastLoggedInProfile()
            profileManager.setProfileSelected(true)
            listener?.let {
              MenuLayout.onProfileSwitched((it as MenuLayoutModelListener).menuLayout, profile)
            }
          }

          override fun onError(x: Throwable) {
            listener?.let {
              val menuLayout = (it as MenuLayoutModelListener).menuLayout
              menuLayout.hideLoading()
              val errorCode = RestUtil.diagnosticCode(x)
              // Without a diagnostic code the alert message is empty. Otherwise the message is a
              // NET error code built from that code and the error.
              val networkErrorCode = if (errorCode == null) "" else {
                val codeBuilder = ErrorCodeBuilder("NET")
                codeBuilder.index = errorCode
                codeBuilder.applyError(x)
                codeBuilder.build()
              }
              val alertBuilder = ErrorAlert.ErrorAlertBuilder("Menu Layout switchProfile error: $x")
              alertBuilder.cause = x
              alertBuilder.withMessage(networkErrorCode).buttonClickListener =
                  RetryListener(ProfileSwitchRetryAction(menuLayout, profileId))
              alertBuilder.show()
            }
          }
        })
  }
}
