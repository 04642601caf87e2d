/*
 * Bundles the vending manager, client config, context and two playback fragments.
 * VendingRefreshHandler reads the context and both fragments from here.
 */
package app.playback.resume

import android.content.Context
import app.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager

class PlaybackDependencies(val vendingManager: VendingManager, val clientConfig:ClientConfig,
                           val context: Context,
                           val tvController: TvPlaybackFragment,
                           val bgPlaybackFragment: BackgroundPlaybackFragment) {

}
