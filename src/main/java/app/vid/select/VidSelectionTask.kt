/*
 * Runs a startup step that opens the vid selection screen and waits for a local broadcast with the
 * action vid-select-event. When it arrives, true is emitted on the vid manager's selection subject
 * and the task is marked complete. The step counts as completed when multi-vid is disabled or a
 * vid is already selected, and onFinished unregisters the receiver.
 */
package app.vid.select

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.navigation.AppNavigator
import app.client.connect.core.navigation.PathHelper
import app.startup.BaseTask
import com.symerex.client.connect.core.featureflags.FeatureFlags

class VidSelectionTask(
    activity: Activity,
    private val localBroadcastManager: LocalBroadcastManager,
    private val appNavigator: AppNavigator,
    private val vidManager: VidManager
) : BaseTask(activity.applicationContext) {

    private var receiver: VidSelectedReceiver? = null

    override fun execute() {
        //register local receiver
        val receiver = VidSelectedReceiver()
        val intentFilter = IntentFilter("vid-select-event")
        localBroadcastManager.registerReceiver(receiver, intentFilter)
        // Kept so onFinished can unregister this same instance.
        this.receiver = receiver

        appNavigator.navigate(PathHelper.getVidSelection(), null, -1, null)
    }

    override fun isCompleted(): Boolean {
        return !FeatureFlags.enableMultiVid || vidManager.isVidSelected
    }

    override fun onFinished() {
        receiver?.let {
            localBroadcastManager.unregisterReceiver(it)
        }
        // Clearing the field makes a repeated onFinished call do nothing.
        receiver = null
    }

    private inner class VidSelectedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vidManager.selectionSubject.onNext(true)
            taskComplete()
        }

    }
}
