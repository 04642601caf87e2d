/*
 * Wraps one value, which may be null; toString shows it as Empty[value].
 */
package app.sync.mutex

class Empty(@JvmField val value: Any?) {
    override fun toString(): String = "Empty[$value]"
}
