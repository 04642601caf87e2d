/*
 * EAS alert controller that turns incoming alerts into show, hide or click actions. The
 * constructor hands the parent an EAS REST service, the client config and the profile manager,
 * then takes the guide manager, preference store, REST settings and HTTP client from app
 * singletons. createAlertObservable chooses an action from each alert's event code. The static
 * alertActive flag is shared by all instances and is cleared by stopAlerts.
 */
package eas.alert;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.eas.rest.EAS;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.MobiRestSettings;

import app.AppModels;
import app.di.providers.AppComponentImpl;
import app.client.lib.feature.core.eas.EasController;
import app.epg.guide.EpgManager;
import app.epg.helpers.PreferenceStore;
import app.remotelog.EventTracker;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.media.session.PlaybackSession;
import app.client.lib.feature.tv.session.SessionEmitter;

import okhttp3.OkHttpClient;

import rx.Completable;
import rx.Emitter;
import rx.Observable;

public class EasAlertListener extends EasController {
    /**
     * Static, so every instance reads and writes the same flag; stopAlerts resets it to false.
     */
    public static boolean alertActive;
    public final Context context;
    public final AlertState alertState;
    public final PlaybackScreenHolder serviceFactory;
    public final ResumeCallback profileFlow;
    public final EpgManager liveData;
    public final PreferenceStore resourceStore;
    public final MobiRestSettings restSettings;
    public final OkHttpClient httpClient;

    public EasAlertListener(Context context, PlaybackScreenHolder serviceFactory,
                            ResumeCallback profileFlow, ProfileManager profileManager) {
        super(AppManager.instance.getRestManager().getNewService(EAS.class),
                AppModels.getClientConfig(), profileManager
        );

        EpgManager liveData = AppManager.instance.getEpgManager();
        PreferenceStore resourceStore = PreferenceStore.getInstance();
        MobiRestSettings restSettings = ((AppComponentImpl.ServiceComponentImpl)
                AppManager.instance.component).restSettingsProvider.get();
        OkHttpClient httpClient = AppManager.instance.getRestManager().getHttpClient();

        this.context = context;
        // AlertState is built from the same screen holder and resume callback that are stored in
        // the fields below.
        this.alertState = new AlertState(serviceFactory, profileFlow);
        this.serviceFactory = serviceFactory;
        this.profileFlow = profileFlow;
        this.liveData = liveData;
        this.resourceStore = resourceStore;
        this.restSettings = restSettings;
        this.httpClient = httpClient;
    }

    @Override
    public Completable loadAlerts() {
        // Each call builds a new PlaybackSession and wraps a SessionEmitter in an Observable
        // without backpressure. As a Completable it ignores emitted items and ends when the source
        // ends, and it subscribes on the Android main thread.
        PlaybackSession playbackSession = new PlaybackSession(serviceFactory, profileFlow);
        return Observable.create(new SessionEmitter(playbackSession), Emitter.BackpressureMode.NONE)
                .toCompletable().subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public synchronized void stopAlerts() {
        // The parent's stop runs before the flag is cleared, and both happen under this instance's
        // lock.
        super.stopAlerts();

        alertActive = false;
    }

    @Override
    public Completable createAlertObservable(Alert alert, String resourceId) {
        // A null event code is logged as an error and the method returns a Completable that
        // completes without doing anything.
        if (alert.event_code != null) {
            String eventCode = alert.event_code;

            // Codes are upper-cased before matching, so ean and EAN both show the alert.
            switch (eventCode.toUpperCase()) {
                case "":
                    return hideAlert();
                case "NPT":
                case "EAN":
                    return showAlert();
                // Any other code first hides the alert, then runs AlertClickAction for this alert
                // once the hide completes.
                default:
                    return hideAlert().andThen(dismissAlert(alert));
            }
        } else {
            EventTracker.getInstance().log("TVEASAlertListener",
                    EventConstants.LogLevel.ERROR, "got null alert event_code!"
            );

            return Completable.complete();
        }
    }

    private Completable showAlert() {
        // fromAction runs ShowAlertAction only on subscription; creating the Completable shows
        // nothing.
        return Completable.fromAction(new ShowAlertAction(this));
    }

    private Completable hideAlert() {
        return Completable.fromAction(new DismissAlertAction(this));
    }

    private Completable dismissAlert(Alert alert) {
        AlertClickAction onClick = new AlertClickAction(this, alert);

        // defer asks AlertClickAction for the Completable at subscription time, so each subscriber
        // gets its own.
        return Completable.defer(onClick);
    }
}
