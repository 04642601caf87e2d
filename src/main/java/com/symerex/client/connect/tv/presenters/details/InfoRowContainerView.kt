/*
 * Key events that reach this layout go first to the interceptor most recently passed to
 * setKeyEventInterceptor. Normal ConstraintLayout dispatch runs only when there is no interceptor
 * or it does not report the event as consumed. The key down and key up overrides only forward to
 * the parent.
 */
package com.symerex.client.connect.tv.presenters.details

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.keyinput.KeyEventInterceptable
import app.ui.keyinput.KeyEventInterceptor

/**
 * A ConstraintLayout that lets an attached key event interceptor
 * consume key events before they are dispatched normally.
 */
class InfoRowContainerView : ConstraintLayout, KeyEventInterceptable {
    /**
     * Null until setKeyEventInterceptor is called, and null again after it is passed null; while
     * null, every event takes the normal dispatch path.
     */
    private var keyEventInterceptor: KeyEventInterceptor? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // With no interceptor the null-aware call yields null, and comparing that with true treats
        // it like a false return, so the event falls through to super.
        return if (keyEventInterceptor?.interceptKeyEvent(event) == true) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun setKeyEventInterceptor(keyEventInterceptor: KeyEventInterceptor?) {
        this.keyEventInterceptor = keyEventInterceptor
    }
}
