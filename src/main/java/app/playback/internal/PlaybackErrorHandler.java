/*
 * Turns playback resolution error codes into feedback for the user: a modal alert with a MED error
 * code, a long toast, a log entry, or a hook the subclass implements. Subclasses supply the
 * Context, the overlay check for code 2 and the handler for a resolved recording. checkRecording
 * and recordingSubscription keep at most one recording lookup running at a time.
 * showResolutionError is the entry point, and for code 3 it reuses showProgramNoLongerAiringAlert.
 */
package app.playback.internal;

import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.ToastHelper;

import app.alerts.AlertDialogFactory;
import app.client.connect.main.core.ui.alert.ErrorDialogController;
import app.config.ConfigResolver;
import app.di.providers.AppComponentImpl;
import app.epg.helpers.ErrorNotifier;
import app.ui.errordialog.ErrorAlert;
import app.errors.ErrorCodeBuilder;
import app.localization.LocalizedStrings;
import app.remotelog.EventTracker;
import app.text.TextBuilder;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class PlaybackErrorHandler {
    public static final String TAG = "i0";

    /**
     * Holds the lookup started by checkRecording. It is null before the first call and is never
     * reset here, so isUnsubscribed decides whether a new lookup may start.
     */
    public Subscription recordingSubscription;

    public abstract Context getContext();

    /**
     * Called for error code 2 with the channelData given to showResolutionError.
     */
    public abstract void checkRecordingOverlay(ContentData contentData);

    /**
     * Told when a recording to play has been resolved.
     */
    public abstract void onRecordingResolved(ContentData recording);

    /**
     * Runs RecordingManager.deleteRecording for the query and observes it on the Android main
     * thread, so both result actions run there. Results go to a RecordingResolvedAction bound to
     * this handler, and errors go to the shared RecordingErrorAction.
     */
    public final void checkRecording(ContentData query) {
        // A call made while an earlier lookup is still subscribed is dropped, not queued, so the
        // second query is lost.
        if (recordingSubscription == null || recordingSubscription.isUnsubscribed()) {
            recordingSubscription = RecordingManager.INSTANCE.deleteRecording(query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RecordingResolvedAction(this), RecordingErrorAction.INSTANCE);
        }
    }

    /**
     * Each case uses only what it needs: context only for codes 4, 1 and 9, and channelData only
     * for codes 2, 7 and 9. For example, error 5 builds an ErrorAlert titled Invalid Recording
     * with MED index 32 and an OK button. An unmatched code such as 10 only logs the code under
     * TAG.
     */
    public void showResolutionError(Context context, int error, ContentData channelData) {
        switch (error) {
            case 3: // program no longer airing
                EventTracker.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG,
                        "onResolutionError, PROGRAM_NO_LONGER_AIRING");
                showProgramNoLongerAiringAlert();
                break;
            case 5: { // invalid recording
                EventTracker.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG,
                        "onResolutionError, INVALID_RECORDING");
                EventTracker.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG,
                        "Showing invalid recording alert");
                // Codes 5, 7, 6 and 8, plus the shared alert for code 3, each attach a MED error
                // code with its own index: 32, 34, 33, 35 and 29.
                ErrorAlert.ErrorAlertBuilder alertBuilder = new ErrorAlert.ErrorAlertBuilder("Invalid Recording");
                alertBuilder.messageResId = R.string.server_not_available_message;
                ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
                errorCode.index = 32;
                alertBuilder.withErrorCode(errorCode);
                alertBuilder.withOkButton();
                alertBuilder.show();
                break;
            }
            case 4: // asset not available
                EventTracker.getInstance().log("PLAYBACKSEQUENCE", EventConstants.LogLevel.VERBOSE,
                        "Asset not available");
                ToastHelper.showToast(context,
                        LocalizedStrings.getInstance().getFormattedString(R.string.asset_not_available),
                        ToastHelper.Duration.LONG, false);
                break;
            case 1: // play action not playable
                ToastHelper.showToast(context,
                        LocalizedStrings.getInstance().getFormattedString(R.string.play_action_not_playable),
                        ToastHelper.Duration.LONG, false);
                break;
            case 2: // play options overlay
                EventTracker.getInstance().log("PLAYBACKSEQUENCE", EventConstants.LogLevel.VERBOSE,
                        "Play options overlay");
                checkRecordingOverlay(channelData);
                break;
            case 7: { // recording of blacked out content
                EventTracker.getInstance().log("PLAYBACKSEQUENCE", EventConstants.LogLevel.VERBOSE,
                        "Delete recording overlay for blackout content");
                ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getPlayerStore();
                ConfigResolver.INSTANCE.resolve();
                AlertDialogFactory.AlertBuilder alertBuilder = new AlertDialogFactory.AlertBuilder();
                alertBuilder.titleResId = R.string.recording_not_available;
                alertBuilder.messageResId = R.string.recording_not_available_text;
                ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
                errorCode.index = 34;
                alertBuilder.withErrorCode(errorCode);
                alertBuilder.addButton(R.string.recording_not_available_delete_button, -1, -1);
                alertBuilder.cancelable = true;
                // The delete button listener and the dismiss listener both carry channelData, so
                // they act on the recording passed in. The dismiss listener also gets false as its
                // flag.
                alertBuilder.buttonClickListener = new DeleteRecordingListener(this, channelData);
                alertBuilder.dismissListener = new DismissBlackoutListener(this, false, channelData);
                alertBuilder.show();
                break;
            }
            // Unlike code 7, this blackout alert has only an OK button and no listeners, so
            // dismissing it triggers no further action.
            case 6: { // channel blacked out
                ErrorDialogController alertBuilder = new AlertDialogFactory.AlertBuilder();
                alertBuilder.titleResId = R.string.alert_blackout_title;
                alertBuilder.messageResId = R.string.alert_blackout_message;
                ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
                errorCode.index = 33;
                alertBuilder.withErrorCode(errorCode);
                alertBuilder.firstButtonRes = R.string.ok;
                alertBuilder.cancelable = true;
                alertBuilder.show();
                break;
            }
            // No title is set for this alert, only the message resource and MED index 35.
            case 8: { // disaster recovery active
                EventTracker.getInstance().log("PLAYBACKSEQUENCE", EventConstants.LogLevel.VERBOSE,
                        "Disaster recovery is active");
                ErrorDialogController alertBuilder = new AlertDialogFactory.AlertBuilder();
                alertBuilder.messageResId = R.string.disaster_recovery_play;
                ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
                errorCode.index = 35;
                alertBuilder.withErrorCode(errorCode);
                alertBuilder.cancelable = true;
                alertBuilder.show();
                break;
            }
            // All display for code 9 is delegated to ErrorNotifier, with a null third argument.
            case 9:
                ErrorNotifier.showError(channelData, context, null);
                break;
            default:
                EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                        TextBuilder.concat("onResolutionError::", error));
        }
    }

    /**
     * Builds a cancelable alert with a title, an OK button and MED index 29 but no message
     * resource. The button handler is the shared NoOpClickListener.INSTANCE.
     */
    public void showProgramNoLongerAiringAlert() {
        EventTracker.getInstance().log("NET003DEBUG",
                EventConstants.LogLevel.DEBUG, "Showing program no longer airing alert");
        ErrorDialogController alertBuilder = new AlertDialogFactory.AlertBuilder();
        alertBuilder.titleResId = R.string.program_not_airing_alert_tile;
        ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
        errorCode.index = 29;
        alertBuilder.withErrorCode(errorCode);
        alertBuilder.firstButtonRes = R.string.playback_options_alert_ok_btn;
        alertBuilder.cancelable = true;
        alertBuilder.buttonClickListener = NoOpClickListener.INSTANCE;
        alertBuilder.show();
    }
}
