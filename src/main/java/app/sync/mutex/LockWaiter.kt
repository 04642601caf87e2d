/*
 * A callback interface with one resume method, which accepts any value, including null.
 */
package app.sync.mutex

interface LockWaiter {
    fun resume(any: Any?)
}
