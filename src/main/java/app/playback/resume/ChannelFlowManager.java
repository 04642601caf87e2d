/*
 * Groups the objects that emergency alerts on the main screen need. On construction it creates the
 * mobile alert controller for the profile manager and registers a foreground listener wrapping
 * that controller. The listener stays registered with the global foreground notifier, so every new
 * instance adds one more listener.
 */
package app.playback.resume;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.eas.MobileEASController;

import app.eas.EasForegroundListener;
import app.playback.screen.PlaybackScreenHolder;
import eas.alert.EasAlertListener;

/**
 * What the emergency alerts of the main screen need: the alert listener running, the screen and
 * flow it shows alerts on, and the profile it listens for. The alerts run while the app is in the
 * foreground: {@link #eas} is handed the alert listener and is told when the app comes and goes.
 */
public class ChannelFlowManager {
    /**
     * The constructor does not set this; it stays null until something assigns it.
     */
    public EasAlertListener alertListener;
    public final Context context;
    public final PlaybackScreenHolder alertView;
    public final ResumeCallback linkView;
    public final ProfileManager profileManager;
    public final MobileEASController eas;

    public ChannelFlowManager(Context context, PlaybackScreenHolder alertView, ResumeCallback linkView,
                              ProfileManager profileManager) {
        this.context = context;
        this.alertView = alertView;
        this.linkView = linkView;
        this.profileManager = profileManager;
        // The controller is given null as its first argument and only the profile manager.
        this.eas = new MobileEASController(null, profileManager);
        AppManager.foregroundNotifier.addListener(new EasForegroundListener(eas));
    }
}
