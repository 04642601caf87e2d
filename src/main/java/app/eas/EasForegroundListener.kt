/*
 * Connects the EAS controller to app foreground state. On each foreground it clears old
 * subscriptions, registers the controller's login listener and subscribes it to profile selection
 * status. It starts EAS at once only when no profile selection is pending. On background it stops
 * EAS and clears subscriptions.
 */
package app.eas

import app.di.providers.AppComponentImpl
import app.lifecycle.ForegroundListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.eas.MobileEASController

class EasForegroundListener(private val controller : MobileEASController) : ForegroundListener {
    override fun onForeground(isColdStart: Boolean, isRestored: Boolean) {
        // Clearing comes first so the new profile selection subscription below is the only one
        // made on this foreground.
        controller.clearSubscriptions()
        // The app component must be a ServiceComponentImpl, or this cast throws before anything is
        // registered.
        val loginController = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).loginController
        loginController.registerListener(controller.loginListener)
        controller.profileSelectionSubscription = controller.profileManager
                .profileSelectionStatusObservable
                .subscribe(controller.profileSelectionObserver)

        // Call startEAS() only if no profile selection is needed
        if(!controller.profileManager.isProfileSelectionNeeded) {
            controller.startEAS()
        }
    }

    override fun onBackground(shouldRefresh: Boolean) {
        controller.stopEAS()
        controller.clearSubscriptions()
    }
}
