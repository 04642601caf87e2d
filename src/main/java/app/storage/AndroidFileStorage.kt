/*
 * Reads and writes text files in the app's private internal storage through a Context, which
 * defaults to the one from AppManager. Read failures are logged and return an empty string, while
 * write failures propagate to the caller.
 */
package app.storage

import android.content.Context
import app.remotelog.EventTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.io.FileNotFoundException

/**
 * [FileStorage] implementation using Android API's.
 */
class AndroidFileStorage(private val context: Context = AppManager.getContext()) : FileStorage {
    companion object {
        val logTag: String = AndroidFileStorage::class.java.simpleName
    }

    override fun readFile(fileName: String): String {
        return try {
            // use closes the stream even when reading fails, and the whole file is read into one
            // string.
            context.openFileInput(fileName).use { it.bufferedReader().readText() }
        } catch (e: Exception) {
            if (e is FileNotFoundException) {
                EventTracker.getInstance().log(logTag, LogLevel.ERROR,
                    "File not found while trying to retrieve the file {}", fileName)
            } else {
                EventTracker.getInstance().log(logTag, LogLevel.ERROR,
                    "Error occurred while trying to retrieve the file {}", fileName)
            }

            ""
        }
    }

    override fun writeFile(fileName: String, data: String) {
        // MODE_PRIVATE replaces any existing file with this name rather than appending, and the
        // text is written as UTF-8 bytes.
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use { it.write(data.toByteArray()) }
    }
}
