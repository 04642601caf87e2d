/*
 * The completion callback for loading playback options. It binds the model's subscribed and
 * unsubscribed items into the dialog's view holder, then hides the spinner and shows the list. The
 * visibility swap is skipped while the view holder is null.
 */
package app.playback.options

import android.view.View
import rx.functions.Action0

class PlaybackOptionsLoadedAction(private val dialog: PlaybackOptionsDialog) : Action0 {

  override fun call() {
    dialog.optionsPresenter.bind(
        dialog.optionsModel.subscribedItems,
        dialog.optionsModel.unsubscribedItems,
        dialog.optionsView,
        dialog.ownerActivity)
    dialog.optionsView?.let {
      it.spinner.visibility = View.GONE
      it.listLayout.visibility = View.VISIBLE
    }
  }
}
