/*
 * Advances the owning queue to its next task when a task finishes.
 */
package app.task

internal class RunNextTaskCallback(private val queue: TaskQueue) : Task.TaskCallback {
    override fun onFinished() {
        queue.runNextTask()
    }
}
