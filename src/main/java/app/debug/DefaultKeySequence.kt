/*
 * Default D-pad debug sequence: left, right, up, up, down, down, passed to KeySequence with zero
 * meta flags and minimum match 2.
 */
package app.debug

import android.app.Activity
import android.view.KeyEvent

internal class DefaultKeySequence(activity: Activity) : KeySequence(listOf(
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN
), metaFlags = 0, minMatch = 2)
