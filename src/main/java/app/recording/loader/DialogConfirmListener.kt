/*
 * Dialog listener that runs the optional confirm action for button id -1 and ignores every other
 * button.
 */
package app.recording.loader

import app.client.connect.main.core.ui.alert.AlertBase.DialogClickListener
import rx.functions.Action0

class DialogConfirmListener(
        val onConfirm: Action0?
) : DialogClickListener {

    override fun onDialogButtonClicked(id: Int) {
        // -1 identifies the confirming button
        if (id == -1) onConfirm?.call()
    }
}
