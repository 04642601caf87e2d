/*
 * Polling lives in one Subscription that startAlerts creates and stopAlerts ends, both
 * synchronized; setFipsCode restarts it for a new area. Each tick fetches the area's alert,
 * switches to the main thread and passes it to handleAlert, which calls createAlertObservable
 * unless the alert repeats currentAlert. Failures of a single poll or alert are logged and
 * swallowed, so polling continues. clearAlerts resets currentAlert, so the next alert is handled
 * even if unchanged.
 */
package app.client.lib.feature.core.eas;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.eas.rest.EAS;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Emergency alerts (EAS) for the viewer's area: it polls the EAS service for the alert in force
 * and hands each new alert to {@link #handleAlert}, which shows, hides or acts on it through
 * {@link #createAlertObservable}. This class shows nothing itself; subclasses do.
 */
public class EasController {
    public static final String TAG = "EasController";

    /**
     * Seconds between two polls, unless the client config's "eas_poll_interval" names another.
     */
    public static final int DEFAULT_POLL_INTERVAL = 60;

    public final EAS easAPI;
    public final ClientConfig clientConfig;
    public final ProfileManager profileManager;

    /**
     * The area (FIPS county code) the alerts are for; without one the profile's "fips_code" is
     * used.
     */
    public String fipsCode;

    /**
     * The alert handled last; null before the first and after {@link #clearAlerts()}.
     */
    public Alert currentAlert;

    /**
     * The polling, while it runs.
     */
    public Subscription subscription;

    /**
     * Nothing polls yet; startAlerts or setFipsCode starts it, and a null clientConfig is accepted
     * there.
     */
    public EasController(EAS easAPI, ClientConfig clientConfig, ProfileManager profileManager) {
        this.easAPI = easAPI;
        this.clientConfig = clientConfig;
        this.profileManager = profileManager;
    }

    /**
     * Sets the area and starts the polling for it (again).
     */
    public void setFipsCode(String fipsCode) {
        this.fipsCode = fipsCode;
        // Stopping first is needed. startAlerts returns at once while a polling runs, so without
        // the stop the new area would be ignored.
        stopAlerts();
        startAlerts();
    }

    /**
     * Polls the area's alert at once and then every interval, until {@link #stopAlerts()};
     * {@link #loadAlerts()} runs first. Without an area nothing is polled.
     */
    public synchronized void startAlerts() {
        // A second start while polling keeps the running polling and its old area.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        // The area is fixed for this polling. A later change to the profile property takes effect
        // only after a restart.
        String area = CollectionUtils.hasText(fipsCode) ? fipsCode : profileManager.getExtendedProperty("fips_code");
        if (!CollectionUtils.hasText(area)) {
            log(EventConstants.LogLevel.DEBUG, "no FIPS code, no alerts to poll");
            return;
        }
        int seconds = clientConfig != null ? clientConfig.getInt("eas_poll_interval") : 0;
        // A null config, or a value of zero or less, gives 60 seconds; 30 stays 30.
        if (seconds <= 0) {
            seconds = DEFAULT_POLL_INTERVAL;
        }
        // loadAlerts must complete before the first tick; the interval then fires at once and then
        // every interval. Ticks arriving while a poll or its handling still runs are dropped, and
        // concatMap keeps polls and handling one at a time, in order. Only an error outside those
        // guards, such as a failing loadAlerts, reaches the final handler. That ends the polling,
        // and because the subscription is then unsubscribed, the next startAlerts begins afresh.
        subscription = loadAlerts()
                .andThen(Observable.interval(0, seconds, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        // A failed poll is logged and the next one is waited for.
                        .concatMap(tick -> easAPI.getAlert(area)
                                .onErrorResumeNext(error -> {
                                    log(EventConstants.LogLevel.WARN, "EAS poll failed: " + error);
                                    // The empty result skips handleAlert for this tick, so
                                    // currentAlert stays as it was.
                                    return Observable.empty();
                                }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(alert -> handleAlert(alert, area)
                                .doOnError(error -> log(EventConstants.LogLevel.ERROR, "EAS alert failed: " + error))
                                .onErrorComplete()
                                .toObservable()))
                .subscribe(ignored -> {
                }, error -> log(EventConstants.LogLevel.ERROR, "EAS stopped: " + error));
    }

    /**
     * Stops the polling; an alert on screen stays.
     */
    public synchronized void stopAlerts() {
        if (subscription != null) {
            // currentAlert is kept, so a restart for the same area does not handle the alert in
            // force again.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Stops the polling and takes the alert down.
     */
    public void dismiss() {
        // Stopping first keeps a poll from bringing the alert back after the take-down. Because
        // clearAlerts resets currentAlert, the next polling handles the current alert again.
        stopAlerts();
        clearAlerts().subscribe(() -> {
        }, error -> log(EventConstants.LogLevel.ERROR, "EAS alert not cleared: " + error));
    }

    /**
     * Runs before the first poll.
     */
    public Completable loadAlerts() {
        // The default completes at once, so the first poll follows immediately.
        return Completable.complete();
    }

    /**
     * Takes any alert down.
     */
    public Completable clearAlerts() {
        // Reset first, so the next alert is handled even if it equals the last one.
        currentAlert = null;
        Alert none = new Alert();
        none.event_code = "";
        // The take-down goes through the same hook as a new alert, with an Alert whose event_code
        // is empty and an empty resource id.
        return createAlertObservable(none, "");
    }

    /**
     * The work for the area's alert; the alert handled last is not handled again.
     */
    public Completable handleAlert(Alert alert, String fipsCode) {
        // Objects.equals also matches two nulls. The same id with event_code changed from X to Y
        // is handled again.
        if (currentAlert != null && Objects.equals(currentAlert.id, alert.id)
                && Objects.equals(currentAlert.event_code, alert.event_code)) {
            return Completable.complete();
        }
        // Recorded before the work runs. If createAlertObservable fails, the alert still counts as
        // handled and later polls do not retry it.
        currentAlert = alert;
        return createAlertObservable(alert, alert.id);
    }

    /**
     * Shows, hides or acts on the alert; here nothing is shown.
     */
    public Completable createAlertObservable(Alert alert, String resourceId) {
        return Completable.complete();
    }

    private static void log(EventConstants.LogLevel level, String message) {
        EventTracker.getInstance().logMessage(TAG, level, message);
    }
}
