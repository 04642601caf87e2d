/*
 * Turns the Retrofit response of the config call into an org.json object. A successful response
 * with a body is converted through its JSON text. An error status, a null body or a body that
 * fails to convert all fall back to the copy saved on disk. ConfigLoadHandler writes that copy
 * through savedConfigFile, so both sides use the same path.
 */
package app.client.config

import android.content.Context
import app.remotelog.EventTracker
import com.google.gson.JsonObject
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import rx.functions.Func1
import java.io.File
import java.io.IOException

/**
 * Turns the server's client config answer into the config: its body when the server sent one,
 * otherwise the last copy the server sent before ([ConfigLoadHandler] keeps it), or null when
 * there is none.
 */
class ConfigFallbackHandler(private val context: Context) : Func1<Response<JsonObject>, JSONObject?> {

    override fun call(response: Response<JsonObject>): JSONObject? {
        val body = response.body()
        // Both checks are needed, because a successful status can still come with a null body, for
        // example HTTP 204.
        if (response.isSuccessful && body != null) {
            try {
                return JSONObject(body.toString())
            } catch (e: JSONException) {
                EventTracker.getInstance().log(ConfigTags.TAG, LogLevel.ERROR, "server config is not a JSON object: {}", e.toString())
            }
        } else {
            EventTracker.getInstance().log(ConfigTags.TAG, LogLevel.ERROR, "server config not loaded: HTTP {}", response.code())
        }
        // Reached only when the server's config could not be used; a successful conversion has
        // already returned above.
        return lastRemoteConfig(context)
    }

    companion object {
        /** The last config the server sent, kept in the app's files directory. */
        @JvmStatic
        fun savedConfigFile(context: Context): File = File(context.filesDir, "remote_client_config.json")

        private fun lastRemoteConfig(context: Context): JSONObject? {
            val file = savedConfigFile(context)
            // With no saved copy yet, for example on a first start without network, the result is
            // null.
            if (!file.exists()) return null
            return try {
                JSONObject(file.readText()).also {
                    EventTracker.getInstance().log(ConfigTags.TAG, LogLevel.INFO, "using the last server config")
                }
            } catch (e: IOException) {
                // A saved file that cannot be read or parsed is treated like a missing one, and
                // nothing is logged.
                null
            } catch (e: JSONException) {
                null
            }
        }
    }
}
