package app.vending.refresh

import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingState

import app.vending.purchase.SubscriptionsDataSource
import vending.offerdata.DataSource2
import vending.offerdata.OffersDataSource
import vending.offerdata.ThumbnailEntry

import rx.Completable
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

import java.util.concurrent.atomic.AtomicBoolean

class VendingRefresher(
    val offersDataSource: DataSource2,
    val subscriptionsDataSource: SubscriptionsDataSource,
    val vendingState: VendingState,
    val onRefreshed: Action0?
) {
    var refreshSubject: PublishSubject<Boolean>? = null
    var refreshSubscription: Subscription? = null
    val log: Logger = LoggerFactory.getLogger(VendingManager::class.java.name)

    /**
     * Fetches purchased data on the io scheduler, turns each offer id into a placeholder entry,
     * then fetches those offers; step 1 clears state on any termination and step 2 runs on
     * success, unless a newer refresh has cancelled the fetch.
     */
    fun fetchOffersAndSubscriptions(): Subscription {
        val refreshStep0 = RefreshStepAction(0, this)
        // Set once a newer refresh cancels this fetch: what it still brings is not reported.
        val cancelled = AtomicBoolean(false)

        return subscriptionsDataSource.fetchPurchasedData()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(refreshStep0)
            .flatMapCompletable { purchasedData ->
                val offersAndSubscriptionIds = purchasedData.map {
                    ThumbnailEntry(
                        it.offer_id,
                        "",
                        mutableListOf(),
                        -1
                    )
                }

                (offersDataSource as OffersDataSource).fetchOffers(offersAndSubscriptionIds)
            }
            .doAfterTerminate(RefreshStepAction(1, this))
            .doOnUnsubscribe { cancelled.set(true) }
            .subscribe(Action0 { if (!cancelled.get()) RefreshStepAction(2, this).call() }, Action1<Throwable> { error ->
                if (cancelled.get()) return@Action1
                log.error("Refresher: Error during Refresh of OffersDataSource and Subscriptions: $error")
                // On failure the state is marked as needing refresh and the error goes to waiting
                // callers.
                vendingState.setRefreshState(VendingState.RefreshState.NEEDS_REFRESH)
                refreshSubject?.onError(error)
            })
    }

    /**
     * Attempt to update offers and subscriptions.
     */
    @Synchronized
    fun refresh(): Completable {
        log.info("Refresher: Refresh Offers and Subscriptions is called")
        val refreshMethodSubscription = refreshSubscription

        // Cancels an in-flight fetch, so only the newest refresh reports through the shared
        // subject.
        refreshMethodSubscription?.unsubscribe()

        // Keeps the existing subject so callers of an earlier, still-running refresh also get this
        // result; one that a finished refresh has already ended is not kept.
        if (refreshSubject == null || refreshSubject!!.hasCompleted() || refreshSubject!!.hasThrowable()) {
            refreshSubject = PublishSubject.create()
        }

        vendingState.setRefreshState(VendingState.RefreshState.REFRESHING)
        refreshSubscription = fetchOffersAndSubscriptions()
        // Falls back to an already-complete Completable only if the subject has been cleared in
        // the meantime.
        return refreshSubject?.toCompletable() ?: Completable.complete()
    }

    /**
     * Helper class that represents the actions that take place during the offers and
     * subscriptions flow.
     */
    class RefreshStepAction(private val step: Int, private val owner: VendingRefresher) :
        Action0 {

        /**
         * Step 1 runs after terminate, which in RxJava 1 comes after the success or error
         * callback, so the subject is still set when completion or the error is sent.
         */
        override fun call() {
            when (step) {
                0 -> {
                    owner.vendingState.setRefreshState(VendingState.RefreshState.REFRESHING)
                }
                1 -> synchronized(owner) {
                    // A newer refresh started since then keeps its own subject and fetch.
                    if (owner.refreshSubject?.let { it.hasCompleted() || it.hasThrowable() } != false) {
                        owner.refreshSubject = null
                        owner.refreshSubscription = null
                    }
                }
                2 -> {
                    owner.log.info("Refresher: Successful Refresh of Offers and Subscriptions")

                    owner.onRefreshed?.call()

                    owner.vendingState.setRefreshState(VendingState.RefreshState.UPDATED)
                    owner.refreshSubject?.onCompleted()
                }
                else -> throw NullPointerException()
            }
        }
    }


}
