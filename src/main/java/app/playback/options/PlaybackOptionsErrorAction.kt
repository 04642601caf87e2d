/*
 * The error callback for loading playback options. It logs the failure under the dialog's tag and
 * dismisses the dialog. The argument must be a Throwable, or the cast throws.
 */
package app.playback.options

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants
import rx.functions.Action1

class PlaybackOptionsErrorAction(private val dialog: PlaybackOptionsDialog) : Action1<Any> {

  override fun call(throwable: Any) {
    EventTracker.getInstance()
        .log(PlaybackOptionsDialog.TAG, EventConstants.LogLevel.ERROR,
            "Error while loading Playback Options: " + (throwable as Throwable))
    dialog.dismiss()
  }
}
