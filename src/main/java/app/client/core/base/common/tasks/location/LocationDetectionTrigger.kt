/*
 * Does all its work in the constructor. The location steps run only when the feature flag is on
 * and a context was given, and the purchase refresh runs regardless of both. The refresh is
 * subscribed to but not awaited, so isCompleted is already true when construction returns, before
 * either finishes.
 */
package app.client.core.base.common.tasks.location

import android.content.Context
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.vending.VendingManager
import app.remotelog.EventTracker

/**
 * The checks made when the app comes to the foreground: with the location check on, the location
 * provider receiver is registered and the location detected (polling goes on from there); the
 * purchases are refreshed. [isCompleted] is true once they are started.
 */
class LocationDetectionTrigger(private val context: Context?,
                               private val manager: LocationDetectionManager,
                               private val vendingTrigger: VendingManager?) {
    val isCompleted: Boolean

    init {
        // The context is only tested for null here; it is not passed on.
        if (FeatureFlags.enableLocationCheck && context != null) {
            manager.registerProviderReceiver()
            manager.detectLocationSilently()
        }
        // This is skipped when no VendingManager is given. Success is ignored and a failure is
        // only logged.
        vendingTrigger?.refresh()?.subscribe({}, { error ->
            EventTracker.getInstance().log("LocationDetectionTrigger", LogLevel.WARN, "purchases not refreshed: {}", error)
        })
        isCompleted = true
    }
}
