/*
 * Reacts to a failed profile selection. It ends the progress state and builds an error code when
 * the failure carries a diagnostic code. It then shows an error dialog whose retry button selects
 * the same profile again.
 */
package app.ui.profile.selection;

import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.client.rest.RestUtil;

import app.client.connect.main.core.ui.alert.ErrorDialogController;
import app.ui.errordialog.RetryListener;
import app.ui.errordialog.ErrorAlert;
import app.errors.ErrorCodeBuilder;
import app.profile.ProfileSelectionResult;
import rx.functions.Action0;

import androidx.lifecycle.Observer;

public final class ProfileSelectErrorListener implements Observer
{
    public final ProfileActivity activity;

    @Override
    public final void onChanged(Object obj) {
        ProfileActivity activity = this.activity;
        ProfileSelectionResult result = (ProfileSelectionResult) obj;
        String profileId = result.profileId;
        Throwable error = result.error;
        // The selection is marked finished even on failure, so the activity leaves its in-progress
        // state before the dialog appears.
        activity.onSelectionFinished(Boolean.TRUE);
        activity.showProgress(false);
        Integer diagnosticCode = RestUtil.diagnosticCode(error);
        String errorCode;
        // Without a diagnostic code the dialog gets no built code; otherwise the builder is given
        // the code as its index and the error itself before building.
        if (diagnosticCode == null) {
            errorCode = "";
        } else {
            ErrorCodeBuilder builder = new ErrorCodeBuilder("NET");
            builder.index = diagnosticCode;
            builder.applyError(error);
            errorCode = builder.build();
        }
        // The builder's message and cause both carry the throwable, so the details reach the alert
        // as well as its text.
        ErrorAlert.ErrorAlertBuilder alert = new ErrorAlert.ErrorAlertBuilder("Profile selection error: " + error);
        alert.cause = error;
        ErrorDialogController dialog = alert;
        dialog.errorCode = errorCode;
        // retrying selects the same profile again
        Action0 retry = () -> activity.selectProfile(profileId);
        dialog.buttonClickListener = new RetryListener(retry);
        dialog.show();
    }

    public ProfileSelectErrorListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
