/*
 * Preset builder for a no-network dialog, with the base's Cancel and Try again buttons, no-network
 * title and message, and detail text "Network error".
 */
package app.ui.errordialog;

import com.infinitylink.tv.platform.R;

public class NetworkErrorBuilder extends ErrorAlert.ErrorAlertBuilder {
    public NetworkErrorBuilder() {
        super("Network error");
        this.firstButtonRes = R.string.cancel;
        this.secondButtonRes = R.string.try_again;
        this.messageResId = R.string.no_network_error_message;
        this.titleResId = R.string.no_network_error_title;
    }
}
