/*
 * Builds and shows a confirmation dialog for the recording screens. Callers set the fields and
 * button slots on a Builder, then show() turns them into an AlertDialog on whatever activity
 * AppManager reports as current. Every button goes through one click listener, which passes the
 * dialog's which-code on to the DialogClickListener.
 */
package app.recording.ui.alert

import android.app.AlertDialog
import android.content.DialogInterface
import app.client.connect.main.core.ui.alert.AlertBase
import com.symerex.client.connect.core.AppManager

/**
 * The confirmation alerts of the recording actions, shown as a plain AlertDialog on the activity
 * in front.
 */
class Alert {

    /**
     * Title and message (resource ids, -1 for none, or a message text), up to three buttons (set
     * together with setButtons, -1 leaving a slot empty, or one button with buttonId), and who is
     * told about clicks and cancelling. The listener gets DialogInterface.BUTTON_POSITIVE (-1) for
     * the first button (or the single one), BUTTON_NEUTRAL (-3) for the middle one and
     * BUTTON_NEGATIVE (-2) for the last.
     */
    class Builder {
        var titleId = -1
        var messageId = -1
        var message: String? = null
        var buttonId = -1

        @JvmField
        var cancelable = false
        var listener: AlertBase.DialogClickListener? = null
        var onCancelListener: DialogInterface.OnCancelListener? = null

        /**
         * -1 means the slot stays empty, and all three slots start empty until setButtons fills
         * them.
         */
        private var firstButtonId = -1
        private var middleButtonId = -1
        private var lastButtonId = -1
        private var canceledOnTouchOutside = true

        fun setButtons(first: Int, middle: Int, last: Int) {
            firstButtonId = first
            middleButtonId = middle
            lastButtonId = last
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setCanceledOnTouchOutside(cancel: Boolean) {
            canceledOnTouchOutside = cancel
        }

        /**
         * Shows the alert; with no activity in front nothing is shown.
         */
        fun show() {
            // With no usable activity the call just returns, so the alert is dropped, not kept for
            // later.
            val activity = AppManager.getActivity()
            if (activity == null || activity.isFinishing) return
            val builder = AlertDialog.Builder(activity)
            if (titleId != -1) builder.setTitle(titleId)
            // A message text takes precedence over messageId; with both unset the dialog has no
            // message.
            if (message != null) {
                builder.setMessage(message)
            } else if (messageId != -1) {
                builder.setMessage(messageId)
            }
            // One listener serves every button; with a null listener a click only dismisses the
            // dialog.
            val onClick = DialogInterface.OnClickListener { _, which -> listener?.onDialogButtonClicked(which) }
            if (buttonId != -1) builder.setPositiveButton(buttonId, onClick)
            // This is applied after buttonId, so when both are set the first slot of setButtons
            // replaces the single button in the positive position.
            if (firstButtonId != -1) builder.setPositiveButton(firstButtonId, onClick)
            if (middleButtonId != -1) builder.setNeutralButton(middleButtonId, onClick)
            if (lastButtonId != -1) builder.setNegativeButton(lastButtonId, onClick)
            builder.setCancelable(cancelable)
            onCancelListener?.let { builder.setOnCancelListener(it) }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.show()
        }
    }
}
