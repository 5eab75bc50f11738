/*
 * Conditional insert for the coroutines lock-free list: the node is linked only while the job's
 * state is still the expected object.
 */
package unnamed;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.internal.LockFreeLinkedListKt;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class StateMatchingFunction extends LockFreeLinkedListNode.CondAddOp {
    public final JobSupport state;
    public final Object expected;

    public StateMatchingFunction(LockFreeLinkedListNode node, JobSupport state, Object expected) {
        super(node);
        this.state = state;
        this.expected = expected;
    }

    @Override
    public final Object prepare(LockFreeLinkedListNode node) {
        // Reference comparison; null lets the add go ahead, CONDITION_FALSE cancels it.
        return this.state.getState$kotlinx_coroutines_core() == this.expected ? null : LockFreeLinkedListKt.getCONDITION_FALSE();
    }
}
