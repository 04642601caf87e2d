/*
 * The queue checks shouldSkip and then calls start; only finish() lets the queue continue.
 */
package app.task

abstract class Task {

    var callback: TaskCallback? = null

    fun finish() {
        callback?.onFinished()
    }

    abstract fun shouldSkip(): Boolean

    abstract fun start()

    interface TaskCallback {
        fun onFinished()
    }
}
