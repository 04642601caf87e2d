/*
 * Bridges dialog cancellation to an optional Rx action and does nothing when the action is null.
 */
package app.recording.loader

import android.content.DialogInterface
import rx.functions.Action0

class CancelCallbackListener(private val callback: Action0?) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        callback?.call()
    }
}
