/*
 * Turns an ErrorDialogController into a platform AlertDialog. The constructor copies the
 * controller's fields, so later changes to the controller do not reach this alert. show builds the
 * dialog on a live activity and keeps it for dismiss. buildMessage picks the message text and
 * appends the error code. The title is chosen so that the same text is never used as both title
 * and message.
 */
package app.client.connect.main.core.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.symerex.client.connect.core.AppManager;

/**
 * An alert dialog built from an {@link ErrorDialogController}. Its buttons report
 * {@link DialogInterface#BUTTON_POSITIVE} (-1) for the first, {@link DialogInterface#BUTTON_NEGATIVE}
 * (-2) for the second and {@link DialogInterface#BUTTON_NEUTRAL} (-3) for the third.
 */
public class AlertBase {
    /**
     * The tag is static and reassigned on every construction, so the most recently built alert's
     * setLogTag decides the tag for all alerts.
     */
    public static String logTag = "AlertBase";

    /**
     * Told which button was clicked.
     */
    public interface DialogClickListener {
        void onDialogButtonClicked(int which);
    }

    /**
     * Told of the user's action on a DMA (lineup region) alert, with its dialog.
     */
    public interface DmaAlertCallback {
        void onDialogAction(android.app.Dialog dialog);
    }

    /**
     * Run when an alert over playback has closed, so playback can refresh.
     */
    public interface PlaybackRefreshCallback {
        void run();
    }

    public int titleResId = -1;
    public int messageResId = -1;
    public String titleText;
    public String message;
    public int firstButtonRes = -1;
    public int secondButtonRes = -1;
    public int thirdButtonRes = -1;
    public boolean cancelable;
    public String errorCode;
    public DialogClickListener buttonClickListener;
    public DialogInterface.OnDismissListener dismissListener;
    public Activity activity;
    public AlertDialog dialog;

    public AlertBase(ErrorDialogController controller) {
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised.
        setLogTag();
        applyBuilder(controller);
    }

    /**
     * Public so that an alert can take a controller's current values again after it has been
     * built.
     */
    public void applyBuilder(ErrorDialogController controller) {
        titleResId = controller.titleResId;
        messageResId = controller.messageResId;
        titleText = controller.titleText;
        message = controller.message;
        firstButtonRes = controller.firstButtonRes;
        secondButtonRes = controller.secondButtonRes;
        thirdButtonRes = controller.thirdButtonRes;
        cancelable = controller.cancelable;
        errorCode = controller.errorCode;
        buttonClickListener = controller.buttonClickListener;
        dismissListener = controller.dismissListener;
    }

    public boolean isModal() {
        // Always false here; only an override can change it.
        return false;
    }

    public void setLogTag() {
        logTag = AlertBase.class.getSimpleName();
    }

    /**
     * The message text: the explicit message, else the message resource, else the title text;
     * the error code is added on its own line.
     */
    public String buildMessage(String titleText, int messageResId) {
        String text;
        if (message != null) {
            text = message;
        } else if (messageResId != -1) {
            // Also before show() has the activity, as when the error event is sent.
            text = (activity != null ? activity : AppManager.getContext()).getString(messageResId);
        } else {
            text = titleText != null ? titleText : "";
        }
        // An empty code adds nothing, so no blank line is left.
        return errorCode != null && !errorCode.isEmpty() ? text + "\n" + errorCode : text;
    }

    /**
     * Shows the dialog; without an activity nothing is shown.
     */
    public void show(Activity activity) {
        // A finishing activity is treated like a missing one, and the activity field is not set.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(buildMessage(titleText, messageResId))
                .setCancelable(cancelable);
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        } else if (titleText != null && (message != null || messageResId != -1)) {
            builder.setTitle(titleText);
        }
        // One listener serves every button; the which value tells them apart.
        DialogInterface.OnClickListener onClick = (dialogInterface, which) -> {
            if (buttonClickListener != null) {
                buttonClickListener.onDialogButtonClicked(which);
            }
        };
        if (firstButtonRes != -1) {
            builder.setPositiveButton(firstButtonRes, onClick);
        }
        if (secondButtonRes != -1) {
            builder.setNegativeButton(secondButtonRes, onClick);
        }
        if (thirdButtonRes != -1) {
            builder.setNeutralButton(thirdButtonRes, onClick);
        }
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        // The shown dialog is kept so that dismiss can close it; before show, dismiss does
        // nothing.
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public String toString() {
        // The text is preferred over the resource id for the title, and likewise for the message.
        return logTag + "{title=" + (titleText != null ? titleText : titleResId) + ", message="
                + (message != null ? message : messageResId) + ", code=" + errorCode + "}";
    }
}
