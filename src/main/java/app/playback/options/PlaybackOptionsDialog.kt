/*
 * A dialog that shows playback options. onCreate sets the layout, wraps it in a view holder and
 * loads options on an IO thread. Results go to the loaded and error actions on the main thread.
 * onStart shows the spinner, hides the list, wires the close button and records a page view. The
 * loaded action later binds the model's items and swaps the spinner for the list.
 */
package app.playback.options

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.analytics.PageViewTracker
import app.dialog.BaseDialog
import app.ondemand.PlaybackOptionsModel
import app.ui.playback.overlay.ContentOverlay
import app.ui.playback.overlay.PlaybackOverlay
import com.infinitylink.tv.platform.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PlaybackOptionsDialog(activity: Activity, val optionsModel: PlaybackOptionsModel, enabled: Boolean) : BaseDialog(activity) {
  /**
   * The enabled flag from the constructor is passed only to this overlay presenter.
   */
  val optionsPresenter = ContentOverlay(enabled)
  var optionsView: PlaybackOverlay.ViewHolder? = null

  companion object {
    val TAG: String = PlaybackOptionsDialog::class.java.simpleName
  }

  init {
    // The owner activity is set here because the loaded action passes ownerActivity to the
    // presenter.
    setOwnerActivity(activity)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.assets_options_overlay)

    // The view holder must be set before loading starts, since both callbacks can use it; it stays
    // null until onCreate runs.
    optionsView = PlaybackOverlay.ViewHolder(findViewById<View>(R.id.playback_options_overlay_layout))

    // toCompletable drops the loaded value, so the loaded action reads the items from the model
    // instead.
    optionsModel.loadOptions()
        .toCompletable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(PlaybackOptionsLoadedAction(this), PlaybackOptionsErrorAction(this))
  }

  override fun onStart() {
    super.onStart()
    optionsView?.let {
      it.spinner.visibility = View.VISIBLE
      it.closeButton.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
          dismiss()
        }
      })

      it.listLayout.visibility = View.GONE
    }

    // page view event tracking
    PageViewTracker.trackPageView("Play Options")
  }
}
