/*
 * Six-press D-pad debug sequence: up, up, down, down, right, left, with zero meta flags and
 * minimum match 2.
 */
package app.debug

import android.view.KeyEvent

internal class AltKeySequence : KeySequence(listOf(
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_LEFT
), metaFlags = 0, minMatch = 2)
