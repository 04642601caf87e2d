package app.recording.loader

import android.content.DialogInterface
import app.client.connect.main.core.ui.alert.AlertBase
import rx.functions.Action0

/**
 * Handler for buttons on dialogs where the positive and negative action
 * are bound to Rx action callbacks.
 */
class DialogButtonHandler(private val positiveAction: Action0?,
                          private val negativeAction: Action0?)
    : AlertBase.DialogClickListener {
    override fun onDialogButtonClicked(buttonId: Int) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            positiveAction?.call()
        }

        if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
            negativeAction?.call()
        }
    }
}
