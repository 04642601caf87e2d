/*
 * Placeholder RecordingLoader used before a real loader exists. Each query operation reports the
 * uninitialized state and returns a default: a completed Completable, a Single of null, one empty
 * series update, or "not_started". The companion's logStateError is also used by
 * EmptyRecordingStorage. It builds diagnostic text from the startup state, login status, token
 * validity, active profile and screen history. It logs that text at error level and also sends it
 * to Crashlytics wrapped in an IllegalStateException.
 */
package app.recording.loader

import app.epg.helpers.AuthModeHelper
import app.remotelog.EventTracker
import app.text.TextBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single

class RecordingLoaderUninitialized : RecordingLoader {
    companion object {
        /**
         * Login status of the last report. It lives in the companion, so it is shared by every
         * instance and by EmptyRecordingStorage.
         */
        private var lastLoginStatus: LoginStatus? = null

        fun logStateError(errorMessage: String) {
            val component = AppManager.appComponent
            val status = component.getLoginController().getLoginStatus()
            // Reports only when the status changed. For example, three calls while the status
            // stays the same give one report, and a later call under a different status gives
            // another.
            if (lastLoginStatus == null || status != lastLoginStatus) {
                lastLoginStatus = status
                // Each formatLine adds one labelled value. A missing session or session state is
                // shown as an empty string.
                val debugInfo = TextBuilder.withDetails(errorMessage,
                        AuthModeHelper.formatLine("Startup sequence state",
                                AppManager.appSession?.state?.name ?: "") +
                        AuthModeHelper.formatLine("Current app status",
                                component.getLoginController().getLoginStatus().name) +
                        AuthModeHelper.formatLine("Valid access token?",
                                component.getLoginController().getAuthController().hasValidAccessToken().toString()) +
                        AuthModeHelper.formatLine("Active profile ID",
                                component.profileManager.getActiveProfileId()) +
                        AuthModeHelper.formatLine("Previous screen",
                                EventTracker.getInstance().screenViewInfo.PreviousScreenName) +
                        AuthModeHelper.formatLine("Current screen",
                                EventTracker.getInstance().screenViewInfo.VisibleScreen))

                EventTracker.getInstance().log(AuthModeHelper.TAG,
                        EventConstants.LogLevel.ERROR, debugInfo)
                // The exception carries the same text, so the crash report holds the full
                // diagnostic.
                Crashlytics.logException(IllegalStateException(debugInfo))
            }
        }
    }

    private fun failUninitialized() {
        logStateError("RecordingLoader not initialized.")
    }

    override fun initialize(): Completable {
        failUninitialized()
        return Completable.complete()
    }

    override fun fetchRecordingForProgram(programId: String): Single<Recording> {
        failUninitialized()
        // Emits null instead of an error, so subscribers receive a null Recording and must handle
        // it.
        return Single.just<Recording>(null)
    }

    override fun fetchSeriesRecordings(): Observable<SeriesRecordingUpdate> {
        failUninitialized()
        // Emits one update with both lists empty and then completes.
        return Observable.just(SeriesRecordingUpdate(emptyList(), emptyList()))
    }

    override fun getLoadState(): String {
        failUninitialized()
        return "not_started"
    }

    /**
     * stop and reset do not report the uninitialized state.
     */
    override fun stop() { }

    override fun reset() { }
}
