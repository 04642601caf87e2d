/*
 * Never intercepts touches; each touch event it sees stops the post-roll controller's active
 * countdown, if one exists, and returns false.
 */
package app.ui.postroll

import android.view.MotionEvent

import app.playback.internal.touch.TouchInterceptor

class PostRollTouchInterceptor(val fragment: PostRollFragment) : TouchInterceptor {
    override fun shouldInterceptTouch(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val viewController = fragment.controller
        val holder = viewController?.activeHolder
        holder?.let { it.countdown.stop() }

        return false
    }
}
