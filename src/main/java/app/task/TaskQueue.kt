/*
 * Runs tasks one at a time in FIFO order; enqueue never starts anything, and only runNextTask
 * does.
 */
package app.task

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.util.LinkedList

class TaskQueue {
    private val tasks: LinkedList<Task> = LinkedList()
    var onEmpty: (() -> Unit)? = null


    fun enqueue(task: Task) {
        tasks.add(task)
    }

    /**
     * An empty queue fires onEmpty and skipped tasks are dropped. Otherwise the task runs, and its
     * finish() re-enters here, so a task that never finishes stalls the queue.
     */
    fun runNextTask() {
        val next = tasks.pollFirst()
        EventTracker.getInstance().log("DevDebug", LogLevel.DEBUG, "runNextTask(): $next")

        if (next == null) {
            onEmpty?.invoke()
        } else if (next.shouldSkip()) {
            runNextTask()
        } else {
            next.callback = RunNextTaskCallback(this)
            next.start()
        }
    }
}
