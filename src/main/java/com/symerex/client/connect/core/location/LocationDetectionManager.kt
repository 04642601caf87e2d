/*
 * A single app-wide object keeps location detection running. A repeating timer calls
 * detectLocationSilently, which passes LocationDetectionCallback to the checker taken from the app
 * component. A real, unmocked result records an analytics event and restarts the timer, while a
 * missing or mocked result reports a permission status. A broadcast receiver reacts when GPS is
 * switched off by turning on the checker's interactive UI and detecting again. The shared
 * silentDetectionActive flag stops scheduleRefresh from starting a second timer unless forced.
 */
package com.symerex.client.connect.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import app.di.providers.AppComponentImpl.ServiceComponentImpl
import app.lifecycle.ForegroundListener
import app.client.core.base.common.geo.TrackingAction
import app.client.core.base.common.geo.TrackingCategory
import app.remotelog.EventTracker
import app.client.core.base.common.tasks.location.LocationDetectionTrigger
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Location Detection Manager and provider State Receiver.
 * Listen to the Location Provider state change in order to trigger User Location detection UI
 */
object LocationDetectionManager {

    /**
     * Time is seconds window between to consecutive location detection calls.
     * This will ensure that we are not making multiple location call in between.
     */
    private val pollIntervalSeconds: Int

    /**
     * Interval started by scheduleRefresh. resetLocationState cancels it and nulls it before any
     * new one is assigned, so at most one timer is held.
     */
    private var pollSubscription: Subscription? = null
    /**
     * Set by detectLocationSilently and markActive. Cleared by resetLocationState, markInactive
     * and a successful callback. Read only by scheduleRefresh's guard.
     */
    private var silentDetectionActive = false
    private var locationCheckPending = false

    /**
     * Broadcast Receiver to Listen for Location Provider state change
     */
    private val providerStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                val svcComponent = AppManager.appComponent as ServiceComponentImpl
                val locationCheck = svcComponent.getLocationChecker()
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                // Acts only when GPS is off and the checker's UI isn't already shown, so repeated
                // broadcasts while the UI is up do not restart detection.
                if (!gpsEnabled && !locationCheck.isLocationUiShown) {

                    EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                            "Location Service Turned OFF! Showing interactive UI.")

                    locationCheck.showInteractiveUi = true
                    resetLocationState()
                    detectLocationSilently()
                }
            }
        }
    }

    init {
        val svcComponent = AppManager.appComponent as ServiceComponentImpl
        // Read once, on first access to this object, so later config changes do not alter the
        // interval. Each cast to ServiceComponentImpl throws ClassCastException if appComponent is
        // another type.
        pollIntervalSeconds = svcComponent.getClientConfig().getInt("location_poll_interval")

        AppManager.foregroundNotifier.addListener(object : ForegroundListener {
            override fun onForeground(fromRestore: Boolean, firstRestore: Boolean) {
                //Run Location check when returning to foreground
                LocationDetectionTrigger(AppManager.getContext(), this@LocationDetectionManager,
                        (AppManager.appComponent as ServiceComponentImpl).getVendingTrigger()).isCompleted
            }

            override fun onBackground(temp: Boolean) {
                resetLocationState()
                unregisterProviderReceiver()
            }
        })
    }

    /**
     * Returns detection to idle by clearing the flag, cancelling any timer and resetting the
     * checker. Callers run it before starting anything new, so an old timer can't keep firing
     * beside a new one.
     */
    private fun resetLocationState() {
        EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                "Resetting old Location subscription and flags")

        silentDetectionActive = false
        if (pollSubscription != null) {
            pollSubscription!!.unsubscribe()
            pollSubscription = null
        }

        val svcComponent = AppManager.appComponent as ServiceComponentImpl
        val locationCheck = svcComponent.getLocationChecker()
        locationCheck.reset()
    }

    /**
     * Trigger the Location detection check without UI
     */
    fun detectLocationSilently() {
        EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                "Trigger Silent User Location detection")

        val svcComponent = AppManager.appComponent as ServiceComponentImpl
        val locationCheck = svcComponent.getLocationChecker()
        // Marked active before the check, so a scheduleRefresh(false) arriving meanwhile skips
        // instead of starting a timer.
        silentDetectionActive = true
        locationCheck.check(AppManager.getActivity(), LocationDetectionCallback(locationCheck),
                LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
    }

    internal fun registerProviderReceiver() {
        if (AppManager.getContext() != null) {
            val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
            filter.addAction(Intent.ACTION_PROVIDER_CHANGED)

            AppManager.getContext().registerReceiver(providerStateReceiver, filter)
        }
    }

    private fun unregisterProviderReceiver() {
        if (AppManager.getContext() != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, for example when going to background without a prior registration. That
            // case is only logged.
            try {
                AppManager.getContext().unregisterReceiver(providerStateReceiver)
            } catch (iae: IllegalArgumentException) {
                EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                        "Location Service State Receiver is already unregistered")
            }

        }
    }

    /**
     * Trigger a timer job which will call the Location detection trigger to detect user location at every [pollIntervalSeconds] interval
     *
     * @param override if "true", timer job is reset
     *                 otherwise leave the timer job unchanged.
     */
    fun scheduleRefresh(override: Boolean) {
        // For example, while a timer is running and the flag is true, scheduleRefresh(false)
        // returns here. scheduleRefresh(true) cancels that timer and starts a fresh one.
        if (silentDetectionActive && !override) {
            EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                    "LocationRefreshTimerTask is already running! skipping new trigger")

            return
        }

        resetLocationState()

        EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                "Location Refresh Timer task set with " + pollIntervalSeconds +
                " time. Force?" + override)

        // With pollIntervalSeconds 60, the first tick comes 60 s after subscribing and then every
        // 60 s, each on the main thread. doOnTerminate fires only on completion or error, and
        // interval never completes. Cancelling through resetLocationState therefore skips
        // markInactive, which is why resetLocationState clears the flag itself.
        pollSubscription = Observable.interval(pollIntervalSeconds.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(PollTickAction.instance)
                .doOnSubscribe(SilentFlagAction.markActive)
                .doOnTerminate(SilentFlagAction.markInactive)
                .subscribe()
    }

    internal class LocationDetectionCallback(private val locationCheck: LocationChecker) : LocationChecker.Callback {

        override fun onSuccess() {

            val lastResult = locationCheck.lastResult
            // && binds tighter than ||, so AppManager.isMock() alone takes this branch even when
            // lastResult is null, and the log then prints null. Otherwise a result must exist and
            // must not be mocked.
            if (lastResult != null && !lastResult.isMocked || AppManager.isMock()) {
                EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                        "Got User Location!: " + lastResult)

                val svcComponent = AppManager.appComponent as ServiceComponentImpl
                svcComponent.getPlayerStore().getAnalytics()
                        .record(TrackingCategory.LOCATION, TrackingAction.LOCATION_RESOLVED)

                // The flag is cleared first so scheduleRefresh(false) passes its guard, cancels
                // the current timer and starts another. With a 60 s interval and success at second
                // 61, the next tick comes near second 121.
                silentDetectionActive = false
                scheduleRefresh(false)
            } else {
                EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                        "Mock or No User Location! Show user interactive UI.")

                // A missing result maps to NO_LOCATION_AVAILABLE, while a mocked result reports
                // its own permission status.
                val status: LocationChecker.LOCATION_PERMISSION_STATUS
                status = if (lastResult != null) {
                    lastResult!!.permission.status
                } else {
                    LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE
                }

                locationCheck.reportStatus(status)
            }
        }

        override fun onFailure(mockDetected: Boolean) {

            EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                    "Got Failure while retrieving location")

            // Only a detected mock is reported to the checker. Other failures are logged and
            // change no flag here.
            if (mockDetected) {
                locationCheck.reportStatus(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
            }
        }

        override fun allowsPrompt() = true
    }

    /**
     * Set the location detection flag to active(true) or inactive[false]
     */
    internal class SilentFlagAction private constructor(private val mState: Int) : rx.functions.Action0 {
        /**
         * Two shared instances exist. markActive holds 0 and sets the flag true, while
         * markInactive holds 1, and any non-zero state sets it false.
         */
        companion object {
            val markActive = SilentFlagAction(0)
            val markInactive = SilentFlagAction(1)
        }

        override fun call() {
            run {
                when (mState) {
                    0 -> silentDetectionActive = true
                    else -> silentDetectionActive = false
                }
            }
        }
    }

    /**
     * Timer poll handler that will trigger the fetch location
     */
    internal class PollTickAction : rx.functions.Action1<Long> {
        /**
         * The tick count is ignored, and every emission starts another silent detection.
         */
        override fun call(tick: Long?) {

            EventTracker.getInstance().log("LocationDetectionManager", LogLevel.DEBUG,
                    "Location poll task Triggered!")
            detectLocationSilently()
        }

        companion object {
            val instance = PollTickAction()
        }
    }
}
