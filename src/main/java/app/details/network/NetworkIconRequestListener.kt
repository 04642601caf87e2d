/*
 * Runs after the network logo image finishes loading on the network details screen. It copies the
 * network name into the icon's content description and then hides the name text, so the logo
 * stands in for it.
 */
package app.details.network

import android.graphics.drawable.Animatable
import android.view.View
import app.epg.helpers.NoOpControllerListener
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity

class NetworkIconRequestListener(private val activity: NetworkDetailsActivity) : NoOpControllerListener() {

  override fun onSubmit(id: String?, callerContext: Any?) {
  }

  override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
    activity.networkIcon.contentDescription = activity.networkName.text
    activity.networkName.visibility = View.GONE
  }
}
