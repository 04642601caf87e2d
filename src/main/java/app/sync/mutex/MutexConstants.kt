/*
 * Shared singleton markers: three named symbols, plus Empty wrappers around the locked and
 * unlocked symbols.
 */
package app.sync.mutex

import kotlinx.coroutines.internal.Symbol

object MutexConstants{

    @JvmField
    val unlockFail = Symbol("UNLOCK_FAIL")

    @JvmField
    val locked = Symbol("LOCKED")

    @JvmField
    val unlocked = Symbol("UNLOCKED")

    @JvmField
    val lockedMarker = Empty(locked)

    @JvmField
    val unlockedMarker = Empty(unlocked)

}
