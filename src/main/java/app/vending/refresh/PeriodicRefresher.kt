/*
 * Holds the subscription of a running periodic refresh and the logger shared by its handlers;
 * stopPeriodicRefresh unsubscribes and clears it, and does nothing when no refresh is running.
 */
package app.vending.refresh

import com.symerex.client.vending.VendingManager

import rx.Subscription

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PeriodicRefresher(val refresher: VendingRefresher) {
    var periodicSubscription: Subscription? = null
    val log: Logger = LoggerFactory.getLogger(VendingManager::class.java.name)

    fun stopPeriodicRefresh() {
        val periodicRefreshSubscription = periodicSubscription
        if (periodicRefreshSubscription != null) {
            log.info("Periodic Refresher: Stopping Periodic Refresh")
            periodicRefreshSubscription.unsubscribe()
            periodicSubscription = null
        }
    }
}
