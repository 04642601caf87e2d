/*
 * Loads config JSON from two places: named asset files bundled with the app, and a single
 * overrides file in the files directory. Both loaders return null instead of throwing when the
 * file is missing, unreadable or not a JSON object, and they log each case. Callers can therefore
 * merge whatever they get and skip the nulls.
 */
package app.client.config

import android.content.Context
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Reads the client config files: the bundled ones from the app's assets, and the local overrides
 * from the app's files directory.
 */
object ClientConfigFiles {
    const val TAG = "ClientConfigFiles"

    /** Name of the local overrides file in the app's files directory. */
    private const val OVERRIDES_FILE = "client_config_overrides.json"

    /**
     * The JSON object in the asset file [name]; null when the file is missing or not a JSON
     * object.
     */
    @JvmStatic
    fun loadFile(context: Context, name: String): JSONObject? {
        return try {
            // use closes the asset stream even when reading fails; the whole text is read before
            // it is parsed.
            val text = context.assets.open(name).bufferedReader().use { it.readText() }
            JSONObject(text)
        } catch (e: FileNotFoundException) {
            EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "no config file {}", name)
            null
        } catch (e: IOException) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "could not read config file {}: {}", name, e.toString())
            null
        } catch (e: JSONException) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "config file {} is not a JSON object: {}", name, e.toString())
            null
        }
    }

    /**
     * The local overrides; null when there are none.
     */
    @JvmStatic
    fun loadOverrides(context: Context): JSONObject? {
        val file = File(context.filesDir, OVERRIDES_FILE)
        // A missing file simply means there are no overrides, and nothing is logged.
        if (!file.exists()) return null
        return try {
            JSONObject(file.readText())
        } catch (e: IOException) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "could not read config overrides: {}", e.toString())
            null
        } catch (e: JSONException) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "config overrides are not a JSON object: {}", e.toString())
            null
        }
    }
}
