package app.debug

/**
 * Describes a debug key sequence.
 */
internal abstract class KeySequence(
    /**
     * Key codes that must be pressed, in this order.
     */
    val keySequence: List<Int>,

    metaFlags: Int,

    minMatch: Int
)
