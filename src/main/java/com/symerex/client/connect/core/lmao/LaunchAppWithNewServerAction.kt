package com.symerex.client.connect.core.lmao

import android.app.Activity
import app.client.core.base.common.deeplink.LmaoDeeplinkHandler
import app.epg.helpers.AuthModeHelper
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants

/**
 * Clears the app cache, shuts down the running session and launches the app again.
 */
class LaunchAppWithNewServerAction(
    private val handler: LmaoDeeplinkHandler,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        // The cache is cleared before shutdown so the relaunched app starts without it.
        AuthModeHelper.clearCache(activity.applicationContext, Constants.SERVER_URL, true)
        // Shutdown runs only when a session exists.
        if (AppManager.appSession != null) {
            AppManager.shutdown()
        }
        handler.launchApp(activity)
    }
}
