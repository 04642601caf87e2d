/*
 * A conditional list-add operation for a kotlinx MutexImpl that also carries the lock owner, the
 * waiting continuation and an owner token.
 */
package app.sync.mutex

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.internal.CONDITION_FALSE
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.sync.MutexImpl

/**
 * Conditional add operation that only succeeds while the mutex state is still [owner].
 */
class LockOperation(node: LockFreeLinkedListNode, newNode: LockFreeLinkedListNode, @JvmField val owner: Any?, @JvmField val continuation: CancellableContinuation<Unit>, waiter: MutexImpl.LockCont,
                    @JvmField val mutex: MutexImpl, @JvmField val ownerToken: Any?) : LockFreeLinkedListNode.CondAddOp(newNode) {

    /**
     * The check compares references: null lets the add go ahead, and CONDITION_FALSE makes it fail
     * once _state holds any other object.
     */
    override fun prepare(affected: LockFreeLinkedListNode): Any? {
        affected as LockFreeLinkedListNode
        return if(mutex._state === owner) null else CONDITION_FALSE
    }
}
