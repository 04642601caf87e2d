/*
 * Holds a client config and two string-keyed maps, one of sizes and one of Fresco image aspects,
 * both null at construction; TAG is a fixed string constant.
 */
package app.epg.helpers

import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.thumbnail.Size

class ImageDimensionCache(private var clientConfig: ClientConfig) {
    private var sizes: HashMap<String, Size>? = null
    private var aspectRatios: HashMap<String, FrescoImage.ImageAspect>? = null

    companion object {
        const val TAG = "l0"
    }
}
