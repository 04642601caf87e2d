/*
 * Loads a network logo when a content item arrives. The item's id and image URL become thumbnail
 * image data, and FrescoImage loads that data into the activity's network icon. A
 * NetworkIconRequestListener hides the name text once the image is set. Errors are only logged at
 * debug level, so the name text stays visible.
 */
package app.details.network

import app.remotelog.EventTracker
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity
import com.symerex.client.rest.data.ImageData
import rx.SingleSubscriber

class NetworkLogoLoader(private val activity: NetworkDetailsActivity) : SingleSubscriber<Any>() {

  override fun onSuccess(contentData: Any?) {
    // A null item skips loading, which leaves the network name showing in place of a logo.
    if (contentData != null) {
      // The value is cast to ContentData after the null test, so any other non-null type would
      // throw here.
      val imageData = ImageData((contentData as ContentData).id, contentData.imageUrl,
          "thumbnail")

      val builder = FrescoImage.Builder(activity.networkIcon)
      builder.setDimensions(R.integer.logo_width, R.integer.logo_height)
      builder.setImageData(imageData)
      builder.controllerListener = NetworkIconRequestListener(activity)
      builder.load()
    }
  }

  override fun onError(e: Throwable) {
    EventTracker.getInstance().log("NetworkDetails", EventConstants.LogLevel.DEBUG, "Failed to load network logo: $e")
  }
}
