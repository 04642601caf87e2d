/*
 * Modal error alert whose nested builder defaults to a server-unavailable dialog with Cancel and
 * Try again buttons. The builder collects an offline flag, detail text and a click listener; build
 * passes it to the AlertBase constructor. applyBuilder swaps in the network-timeout title and
 * message when offline is set. show logs the alert, publishes an ErrorEvent classified by whether
 * the timeout message is in use, and then leaves display to AlertBase.
 */
package app.ui.errordialog;

import android.app.Activity;
import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.util.NetworkUtil;

import app.remotelog.EventTracker;
import app.client.connect.main.core.ui.alert.AlertBase;
import app.client.connect.main.core.ui.alert.ErrorDialogController;

import rx.functions.Action0;

public class ErrorAlert extends AlertBase {
    /**
     * Detail text copied from the builder; in the code shown, it is used only in the debug log
     * written when the timeout message is displayed.
     */
    public final String detail;

    public static class ErrorAlertBuilder extends ErrorDialogController {
        public boolean offline;
        public Throwable cause;
        public String detail;

        /**
         * The argument becomes the detail text, not the message shown on screen.
         */
        public ErrorAlertBuilder(String str) {
            this.firstButtonRes = R.string.cancel;
            this.secondButtonRes = R.string.try_again;
            this.messageResId = R.string.server_not_available_message;
            this.titleResId = R.string.server_not_available_title;
            this.cancelable = true;
            this.detail = str;
        }

        @Override // app.client.connect.main.core.ui.alert.ErrorDialogController
        public AlertBase build() {
            return new ErrorAlert(this);
        }

        /**
         * Replaces any earlier click listener with a RetryListener, so the action runs only for
         * button code -2.
         */
        public ErrorAlertBuilder withRetryAction(Action0 action0) {
            this.buttonClickListener = new RetryListener(action0);
            return this;
        }

        public ErrorAlertBuilder withMessage(String str) {
            setMessage(str);
            return this;
        }

        public ErrorAlertBuilder withTitle(String str) {
            this.messageResId = -1;
            this.titleText = str;
            return this;
        }

        /**
         * offline is evaluated at this call, not at show time; with a null context it keeps its
         * previous value.
         */
        public ErrorAlertBuilder withNetworkCheck(Context context) {
            if (context != null) {
                this.offline = !NetworkUtil.isNetworkAvailable(context);
            }
            return this;
        }

        public ErrorAlertBuilder withOkButton() {
            this.firstButtonRes = R.string.ok;
            // -1 stands for no second-button resource, leaving OK as the only configured button.
            this.secondButtonRes = -1;
            return this;
        }
    }

    /**
     * Cancel and retry callbacks, dispatched by ErrorDialogListener according to the button code.
     */
    public interface ErrorActionListener {
        void onCancel();

        void onRetry();
    }

    public ErrorAlert(ErrorAlertBuilder errorAlertBuilder) {
        super(errorAlertBuilder);
        // The detail is assigned only after the superclass constructor has returned.
        this.detail = errorAlertBuilder.detail;
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase
    public void applyBuilder(ErrorDialogController errorDialogController) {
        super.applyBuilder(errorDialogController);
        // The controller must be an ErrorAlertBuilder or the cast throws. When offline is set, it
        // overrides whatever title and message the base class just applied.
        if (((ErrorAlertBuilder) errorDialogController).offline) {
            this.titleResId = R.string.network_timeout_error_title;
            this.messageResId = R.string.network_timeout_error_message;
        }
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase
    public boolean isModal() {
        return true;
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase
    public void setLogTag() {
        // This writes a static field shared by every AlertBase, so the tag reflects whichever
        // alert type set it last.
        AlertBase.logTag = ErrorAlert.class.getSimpleName();
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase
    public void show(Activity activity) {
        String eventName;
        String category;
        // The handled-error log needs a non-null activity, but the event publication and
        // super.show below still run without one.
        if (activity != null) {
            EventTracker.getInstance().log(AlertBase.logTag, EventConstants.LogLevel.ERROR, "ErrorAlert, Handled error. " + toString(), new Object[0]);
        }
        if (messageResId == R.string.network_timeout_error_message) {
            EventTracker.getInstance().log("NET008DEBUG", EventConstants.LogLevel.DEBUG, "Showing (modal) network timeout error due to {}", new Object[]{this.detail});
        }
        String buildMessage = buildMessage(titleText, messageResId);
        // Example: an offline builder ends up with the timeout message, giving "Generic server
        // error" and "Network Error". A plain server-unavailable alert, or a NetworkErrorBuilder
        // without offline, gives "Generic error" and "System Error".
        boolean isNetworkTimeout = messageResId == R.string.network_timeout_error_message;
        if (isNetworkTimeout) {
            eventName = "Generic server error";
        } else {
            eventName = "Generic error";
        }
        if (isNetworkTimeout) {
            category = "Network Error";
        } else {
            category = "System Error";
        }
        // The event is published before the dialog is handed to AlertBase for display.
        EventTracker.getInstance().eventBus.errorEvents.onNext(new ErrorEvent(eventName, buildMessage, category));
        super.show(activity);
    }
}
