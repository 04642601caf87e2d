/*
 * The contract for extensions called at the app's lifecycle points; each callback receives a
 * Context and returns nothing.
 */
package com.symerex.client.connect.core.extensions

import android.content.Context

/**
 * Hooks into the app's lifecycle: the app is set up, comes to the foreground, leaves it, and ends.
 */
interface AppExtension {
    fun onInitialize(context: Context)

    fun onStart(context: Context)

    fun onStop(context: Context)

    fun onTerminate(context: Context)
}
