/*
 * Holds a context, a screen holder, a resume callback and a profile manager, plus an
 * EasAlertListener that starts as null.
 */
package app.playback.resume

import android.content.Context
import app.playback.screen.PlaybackScreenHolder
import com.symerex.client.connect.core.login.ProfileManager
import eas.alert.EasAlertListener

class ScreenRouter(val context: Context, val uiFragmentInterface: PlaybackScreenHolder, val uiActionHandler: ResumeCallback, val profileManager: ProfileManager) {
    var controller: EasAlertListener? = null
}
