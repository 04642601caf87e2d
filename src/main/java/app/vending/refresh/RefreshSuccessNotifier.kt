/*
 * On refresh completion, passes true to the handler's onResult callback.
 */
package app.vending.refresh

import rx.functions.Action0

class RefreshSuccessNotifier(val periodicRefresher: PeriodicRefreshHandler) : Action0 {
    override fun call() {
        periodicRefresher.onResult.call(true)
    }
}
