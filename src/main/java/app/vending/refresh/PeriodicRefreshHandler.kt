/*
 * On each timer tick, logs and starts a vending refresh, passing true to onResult when it
 * completes and false when it fails.
 */
package app.vending.refresh

import rx.functions.Action1

class PeriodicRefreshHandler(
    val periodicRefresher: PeriodicRefresher,
    val onResult: Action1<Boolean>
) : Action1<Long?> {

    override fun call(tick: Long?) {
        periodicRefresher.log.info("Periodic Refresher: Periodic refresh triggers refresh Subscriptions")
        periodicRefresher.refresher.refresh().subscribe(
            RefreshSuccessNotifier(this), RefreshFailureNotifier(
                this
            )
        )
    }
}
