package app.sync.mutex

import d0.a.g
import d0.a.s1.h
import d0.a.s1.i
import kotlinx.coroutines.sync.MutexImpl

/**
 * Conditional add operation that only succeeds while the mutex state is still [owner].
 */
class LockOperation(node: i, newNode: i, @JvmField val owner: Any?, @JvmField val continuation: g, waiter: MutexImpl.LockCont,
                    @JvmField val mutex: MutexImpl, @JvmField val ownerToken: Any?) : i.a(newNode) {

    /**
     * Succeeds (null) only while the mutex state is still the same owner instance; otherwise
     * returns the failure marker.
     */
    override fun d(affected: Any?): Any? {
        affected as i
        return if(mutex._state === owner) null else h.a
    }
}
