/*
 * Error callback for the periodic refresh stream that only logs the error through the refresher's
 * logger.
 */
package app.vending.refresh

import rx.functions.Action1

class PeriodicRefreshErrorHandler(val periodicRefresher: PeriodicRefresher) :
    Action1<Throwable?> {

    override fun call(error: Throwable?) {
        periodicRefresher.log.error("Periodic Refresher: Error in startPeriodicRefresh $error")
    }
}
