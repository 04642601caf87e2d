/*
 * On refresh failure, passes false to the handler's onResult and discards the error.
 */
package app.vending.refresh

import rx.functions.Action1

class RefreshFailureNotifier(val periodicRefresher: PeriodicRefreshHandler) :
    Action1<Throwable?> {
    override fun call(error: Throwable?) {
        periodicRefresher.onResult.call(false)
    }

}
