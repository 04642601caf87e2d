/*
 * Classifies the device once, at construction, as Fire TV, Android TV, tablet or mobile, and
 * derives type names, model and user agent from that classification and from Build. TV status
 * comes from the UI mode manager, so a device in TV mode counts as TV whatever its resources say;
 * the tablet flag is only consulted otherwise. Getters and checks are open for subclasses to
 * override.
 */
package app.epg.helpers

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.util.BuildKonfig
import com.symerex.client.connect.core.util.DeviceType

open class DeviceInfo(protected val context: Context) {

    val deviceType : DeviceType

    open val deviceTypeName: String
        get() {
            val deviceType = if (isTvDevice())
                R.string.device_type_tv
            else
                R.string.device_type
            return context.getString(deviceType)
        }

    /**
     * TV devices use a separate device type string for media.
     */
    open val mediaDeviceTypeName: String
        get() {
            val deviceType = if (isTvDevice())
                R.string.device_type_tv_media
            else
                R.string.device_type
            return context.getString(deviceType)
        }

    open val deviceModel: String
        get() = android.os.Build.MODEL.lowercase()

    open val userAgent: String
        get() = System.getProperty("http.agent") + " User/" + BuildKonfig.getVersion()

    init {
        val uiModeManager = context.getSystemService(android.app.Activity.UI_MODE_SERVICE) as UiModeManager
        // Example: TV mode on a device with manufacturer Amazon and model AFTMM gives FIRE_TV,
        // while the same mode on any other device gives ANDROID_TV.
        deviceType = if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            // isAmazonDevice is open and runs inside the constructor, so an override executes
            // before the subclass's own properties are initialised.
            if (isAmazonDevice())
                DeviceType.FIRE_TV
            else
                DeviceType.ANDROID_TV
        } else if (context.resources.getBoolean(R.bool.is_tablet)) {
            DeviceType.TABLET
        } else {
            DeviceType.MOBILE
        }
    }

    open fun isAmazonDevice(): Boolean {
        return Build.MANUFACTURER.equals("Amazon", ignoreCase = true) && (Build.MODEL.contains("AFT") ||
                Build.MODEL.startsWith("KF"))
    }

    open fun isTvDevice(): Boolean {
        return deviceType == DeviceType.ANDROID_TV || deviceType == DeviceType.FIRE_TV
    }

}
