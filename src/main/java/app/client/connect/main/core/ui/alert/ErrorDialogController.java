/*
 * A mutable description of an alert, filled in field by field or through the chained setters, then
 * turned into an AlertBase. Each build makes a new alert that copies the current values, and show
 * builds one and shows it on the current activity.
 */
package app.client.connect.main.core.ui.alert;

import android.content.DialogInterface;

import com.symerex.client.connect.core.AppManager;

import app.errors.ErrorCodeBuilder;

/**
 * Describes an alert: title, message, up to three buttons (a resource id, or -1 for none), whether
 * it can be cancelled, and who is told about button clicks and dismissal.
 */
public class ErrorDialogController {
    public int titleResId = -1;
    public int messageResId = -1;
    public String titleText;
    public String message;
    public int firstButtonRes = -1;
    public int secondButtonRes = -1;
    public int thirdButtonRes = -1;
    public boolean cancelable;
    public AlertBase.DialogClickListener buttonClickListener;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * The error code shown under the message, such as "(MED-029)".
     */
    public String errorCode;

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorDialogController withErrorCode(ErrorCodeBuilder builder) {
        // The code is built at once, so later changes to the builder are not picked up.
        this.errorCode = builder.build();
        return this;
    }

    /**
     * All three slots are always set; pass -1 for a button that should not appear.
     */
    public ErrorDialogController addButton(int first, int second, int third) {
        this.firstButtonRes = first;
        this.secondButtonRes = second;
        this.thirdButtonRes = third;
        return this;
    }

    public AlertBase build() {
        // Each call makes a new alert, so repeated calls make independent dialogs.
        return new AlertBase(this);
    }

    /**
     * Shows the alert on the activity in front.
     */
    public void show() {
        // When there is no current activity, AlertBase.show returns without showing anything.
        build().show(AppManager.getActivity());
    }
}
