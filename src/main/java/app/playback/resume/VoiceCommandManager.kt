/*
 * Links the active profile's account to an Alexa event channel and turns matching voice events
 * into deep links that run on a TvPlaybackFragment. start registers the account and enables the
 * Alexa client on FIRE_TV devices, and stop undoes both. The login listener ties this to login
 * state: a login restarts with the stored handler, and a logout stops. activeAccountId tells stop
 * what to unregister.
 */
package app.playback.resume

import android.content.Context
import app.alexa.AlexaEventChannel
import app.alexa.AlexaEventListener
import app.di.providers.AppComponentImpl
import app.remotelog.EventTracker
import com.amazon.alexa.vsk.clientlib.AlexaClientManager
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceType

class VoiceCommandManager(val context: Context, val loginController: LoginController) {
    /**
     * Fetched once at construction; the cast throws ClassCastException if the dependency provider
     * is any other type.
     */
    val alexaClient: AlexaEventChannel =
            (AppManager.dependencyProvider as AppComponentImpl.ServiceComponentImpl)
                    .getAppComponent().getAlexaEventChannelProvider().get()
    /**
     * Incoming events are matched against this resource string, ignoring case.
     */
    val eventName: String = context.getString(R.string.alexa_event)

    /**
     * Set only by start when it registers an account, and reused by onLoggedIn; stop never clears
     * it.
     */
    var voiceMessageHandler: VoiceCommandTarget? = null
    /**
     * The account that is registered with alexaClient; null means there is nothing to unregister.
     */
    var activeAccountId: String? = null

    val eventListener: AlexaEventListener = object : AlexaEventListener {
        override fun onEvent(eventName: String?, data: String?) {
            EventTracker.getInstance().log(TAG, LogLevel.VERBOSE,
                    "handleEvent - eventName: $eventName - data: $data")
            // Kotlin's nullable equals returns false for a null eventName, so such events are
            // logged and then ignored.
            if (eventName.equals(this@VoiceCommandManager.eventName, ignoreCase = true)) {
                try {
                    val parsedData = JsonParser().parse(data)
                    // A missing key or non-object payload throws IllegalStateException or a
                    // NullPointerException; both are caught below.
                    val deepLink = parsedData.getAsJsonObject().get("deeplinkv1").getAsString()
                    EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "handleEvent deeplink : $deepLink")

                    // The deep link runs only if it passes the validity check and a handler is
                    // set; otherwise the event is dropped with no further logging.
                    if (StringUtil.isValidDeepLink(deepLink)) {
                        voiceMessageHandler?.also {
                            // The handler must be a TvPlaybackFragment; any other type throws
                            // ClassCastException.
                            val tvController = it as TvPlaybackFragment
                            // View.post runs the runnable on the UI thread; if the fragment has no
                            // view, nothing is posted.
                            tvController.view?.post(DeepLinkRunnable(tvController, deepLink))
                        }
                    }
                } catch (e: JsonParseException) {
                    EventTracker.getInstance().log(TAG, LogLevel.ERROR,
                            "handleEvent - error while parsing deeplink : ${e.message}")
                } catch (e1: IllegalStateException) {
                    EventTracker.getInstance().log(TAG, LogLevel.ERROR,
                            "handleEvent - error while parsing deeplink : ${e1.message}")
                } catch (e2: NullPointerException) {
                    EventTracker.getInstance().log(TAG, LogLevel.ERROR,
                            "handleEvent - error while parsing deeplink : ${e2.message}")
                }

            }
        }
    }

    val loginListener: LoginListener = object : LoginListener {
        // start calls stop first, which unregisters this listener during its own callback, and
        // then registers it again when a profile is active.
        override fun onLoggedIn() {
            EventTracker.getInstance().log(TAG, LogLevel.INFO, "setupLoginStateSubscription- autenticated")
            voiceMessageHandler?.also {
                start(it)
            }
        }

        // stop also unregisters this listener, so later logins go unseen until start runs again.
        override fun onLoggedOut() {
            EventTracker.getInstance().log(TAG, LogLevel.INFO, "setupLoginStateSubscription- loggedOut")
            stop()
        }
    }

    fun start(voiceMessageHandler: VoiceCommandTarget) {
        // stop clears activeAccountId and the login listener, so start always begins from an
        // unregistered state.
        stop()

        val profile = ProfileManager.getInstance().getActiveProfile()
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "start - eventListeningChannel: " +
                "$activeAccountId - accountId: ${profile?.accountId}")
        if (profile != null) {
            // Because stop has just set activeAccountId to null, this is true for any non-null
            // accountId. A null accountId skips registration and keeps the old handler.
            if (activeAccountId != profile.accountId) {
                activeAccountId = profile.accountId
                alexaClient.register(profile.accountId, eventListener)

                this.voiceMessageHandler = voiceMessageHandler

                enableAlexa(profile.accountId)
            }
            // The login listener is registered whenever a profile exists, even when registration
            // was skipped.
            loginController.registerListener(loginListener)
        }
    }

    fun stop() {
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "stop")
        // Only a registered account gets unregistered and disables the Alexa client; otherwise
        // stop just clears state and the login listener.
        activeAccountId?.also {
            alexaClient.unregister(it, eventListener)
            disableAlexaSkill()
        }

        activeAccountId = null
        loginController.unregisterListener(loginListener)
    }

    private fun enableAlexa(registrationId: String?) {
        val alexaClientManager: AlexaClientManager = AlexaClientManager.getSharedInstance()
        val shouldEnableSkill = AppManager.getDeviceType() == DeviceType.FIRE_TV
        val alexaInvocationName = context.getString(R.string.alexa_skill_id)
        // Enabling happens only on FIRE_TV devices with a non-empty skill id; on other devices the
        // account is still registered for events, but the client is never initialized.
        if (shouldEnableSkill && alexaInvocationName.length> 0) {

            try {
                EventTracker.getInstance().log(TAG, LogLevel.INFO, "enableAlexaSkill - ALEXA_SKILL_ID:" +
                        " $alexaInvocationName- registrationId: $registrationId")

                val requestedAlexaCapabilities = listOf(
                        "Alexa.ChannelController",
                        "Alexa.RemoteVideoPlayer",
                        "Alexa.PlaybackController",
                        "Alexa.SeekController")
                alexaClientManager.initialize(
                        context,
                        alexaInvocationName,
                        "live",
                        requestedAlexaCapabilities)
                alexaClientManager.setClientStatus(true, registrationId)
                alexaClientManager.setAlexaEnabled(true)

            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is caught; any other exception from the client
                // manager reaches the caller of start.
                EventTracker.getInstance().log(TAG, LogLevel.INFO, "enableAlexaSkill - IllegalArgumentException: $e")
            }
        }
    }

    /**
     * Runs on every stop that had an account, with no FIRE_TV check, and reports a false status
     * with a null id before disabling Alexa.
     */
    private fun disableAlexaSkill() {
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "Proceeding with disabling Alexa Skill")
        val alexaClientManager: AlexaClientManager = AlexaClientManager.getSharedInstance()
        alexaClientManager.setClientStatus(false, null)
        alexaClientManager.setAlexaEnabled(false)
    }

    companion object {
        private const val TAG = "VoiceCommandManager"
    }
}
