package app.epg.helpers

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * A [Runnable] that sends an accessibility focus event to the specified [View].
 */
internal class AccessibilityEventSender(private val view: View) : Runnable {
    override fun run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
