/*
 * Sends spoken accessibility announcements through the system AccessibilityManager, either at once
 * or after a delay on the main looper. A debug system property, read once at construction, can
 * switch announcements off whatever the system state is. Every public entry point goes through
 * isEnabled before touching the manager. hasTalkBackService also checks whether an enabled
 * spoken-feedback service has an id containing "talkback".
 */
package app.epg.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.accessibilityservice.AccessibilityServiceInfo
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

class AccessibilityAnnouncer(context: Context) {
    private val accessibilityManager: AccessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Fixed at construction, and true only when the property reads DISABLE in any letter case.
     */
    private val announcementsDisabled: Boolean

    init {

        val tag = AuthModeHelper.TAG
        var prop: String? = null
        try {
            // SystemProperties is reached by reflection, and on any failure prop stays null, which
            // leaves announcements enabled.
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getDeclaredMethod("get", String::class.java)
            prop = get.invoke(null, "debug.symerex.accessibility") as String?
        } catch (e: Exception) {
            EventTracker.getInstance().log(tag, LogLevel.ERROR, "Error reading system property: {}", e)
        }

        EventTracker.getInstance().log(tag, LogLevel.DEBUG, "Read system property: {} value: {}", "debug.symerex.accessibility", prop)

        announcementsDisabled = "DISABLE".equals(prop, ignoreCase = true)
    }

    private fun sendEvent(announcement: String) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(announcement)
        accessibilityManager.sendAccessibilityEvent(event)
    }

    fun announce(text: String) {
        if (isEnabled) {
            sendEvent(text)
        }
    }

    fun announceDelayed(text: String, delay: Long) {
        if (isEnabled) {
            // isEnabled is checked when posting, not when the runnable fires, so state changes
            // during the delay are not rechecked.
            handler.postDelayed({ sendEvent(text) }, delay)
        }
    }

    val isEnabled: Boolean
        get() = !announcementsDisabled && accessibilityManager.isEnabled

    val hasTalkBackService: Boolean
        get() {
            if (!isEnabled) {
                return false
            }
            // The list observable emits one list synchronously, so toBlocking().first() returns at
            // once; the id match is case-sensitive.
            val enabledTtsServices = rx.Observable.from(accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN))
                    .filter(TalkBackServiceFilter).toList()
            return !enabledTtsServices.toBlocking().first().isEmpty()
        }

    private object TalkBackServiceFilter : rx.functions.Func1<AccessibilityServiceInfo, Boolean> {

        override fun call(service: AccessibilityServiceInfo): Boolean {
            return service.id.contains("talkback")
        }
    }
}
