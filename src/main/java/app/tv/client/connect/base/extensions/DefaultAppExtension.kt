/*
 * A singleton AppExtension whose lifecycle hooks all do nothing, for builds that need an extension
 * object but have no extra start-up or shutdown work.
 */
package app.tv.client.connect.base.extensions

import android.content.Context
import com.symerex.client.connect.core.extensions.AppExtension

/**
 * The extension of a build that adds nothing to the app's lifecycle.
 */
object DefaultAppExtension : AppExtension {
    override fun onInitialize(context: Context) {
    }

    override fun onStart(context: Context) {
    }

    override fun onStop(context: Context) {
    }

    override fun onTerminate(context: Context) {
    }
}
