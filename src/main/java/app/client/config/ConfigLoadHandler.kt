/*
 * Writes each non-null config to the saved-config file and returns it unchanged. A null config is
 * passed on without touching the file, so the earlier saved copy stays in place.
 */
package app.client.config

import android.content.Context
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import org.json.JSONObject
import rx.functions.Func1
import java.io.IOException

/**
 * Keeps the loaded server config, so [ConfigFallbackHandler] can use it when the server cannot
 * give one, and passes it on.
 */
class ConfigLoadHandler(private val context: Context) : Func1<JSONObject?, JSONObject?> {

    override fun call(config: JSONObject?): JSONObject? {
        if (config != null) {
            try {
                ConfigFallbackHandler.savedConfigFile(context).writeText(config.toString())
            } catch (e: IOException) {
                // A failed write is only logged; the config still goes on to the caller.
                EventTracker.getInstance().log(ConfigTags.TAG, LogLevel.ERROR, "could not keep the server config: {}", e.toString())
            }
        }
        return config
    }
}
