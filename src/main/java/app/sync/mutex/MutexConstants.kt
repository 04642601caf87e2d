package app.sync.mutex

import d0.a.s1.p

/**
 * Marker objects compared by identity, never by equality.
 */
object MutexConstants{

    @JvmField
    val unlockFail = p("UNLOCK_FAIL")

    @JvmField
    val locked = p("LOCKED")

    @JvmField
    val unlocked = p("UNLOCKED")

    /**
     * Locked state with no owner recorded.
     */
    @JvmField
    val lockedMarker = Empty(locked)

    @JvmField
    val unlockedMarker = Empty(unlocked)

}
