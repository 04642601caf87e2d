/*
 * Serves as the app-wide AppExtension by forwarding every lifecycle callback, with its Context,
 * unchanged to DefaultAppExtension.
 */
package com.symerex.client.connect.core.extensions

import android.content.Context
import app.tv.client.connect.base.extensions.DefaultAppExtension

object AppExtensionRegistry : AppExtension {
    /**
     * Fixed when the object is created, so all four callbacks always reach the same target.
     */
    private val delegate: AppExtension = DefaultAppExtension
    override fun onInitialize(context: Context) {
        delegate.onInitialize(context)
    }

    override fun onStart(context: Context) {
        delegate.onStart(context)
    }

    override fun onStop(context: Context) {
        delegate.onStop(context)
    }

    override fun onTerminate(context: Context) {
        delegate.onTerminate(context)
    }
}
