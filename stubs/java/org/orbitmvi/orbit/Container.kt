// Stand-in for orbit-mvi (org.orbit-mvi:orbit-core), which no registry serves here.
package org.orbitmvi.orbit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds one screen's state and its one-off side effects.
 *
 * - [stateFlow] always has a value (the initial state until the first reduction) and replays the
 *   latest one to each new collector.
 * - [sideEffectFlow] hands each posted side effect to exactly one collector. Effects posted while
 *   nobody collects wait in an unbounded buffer and are delivered, in order, to the next collector.
 */
interface Container<STATE : Any, SIDE_EFFECT : Any> {
    val stateFlow: StateFlow<STATE>
    val sideEffectFlow: Flow<SIDE_EFFECT>

    /** Replaces the state with reducer(current state). Reductions never interleave. */
    suspend fun reduce(reducer: (STATE) -> STATE)

    /** Queues [sideEffect] for [sideEffectFlow]; never suspends for long (the buffer is unbounded). */
    suspend fun postSideEffect(sideEffect: SIDE_EFFECT)

    /**
     * Runs [block] in the container's scope. The block starts at once on the calling thread and
     * runs there until its first real suspension, so intents sent from one thread start in the
     * order they were sent; after a suspension it continues on the scope's dispatcher. The
     * returned job is cancelled with the scope (for a view model: when it is cleared).
     */
    fun launchIntent(block: suspend () -> Unit): Job
}

/** The container built by `ViewModel.container(initialState)`, working in [scope]. */
internal class ContainerImpl<STATE : Any, SIDE_EFFECT : Any>(
    initialState: STATE,
    private val scope: CoroutineScope,
) : Container<STATE, SIDE_EFFECT> {

    private val mutableState = MutableStateFlow(initialState)
    private val reduceLock = Mutex()
    private val sideEffects = Channel<SIDE_EFFECT>(Channel.UNLIMITED)

    override val stateFlow: StateFlow<STATE> = mutableState.asStateFlow()
    override val sideEffectFlow: Flow<SIDE_EFFECT> = sideEffects.receiveAsFlow()

    override suspend fun reduce(reducer: (STATE) -> STATE) {
        reduceLock.withLock {
            mutableState.value = reducer(mutableState.value)
        }
    }

    override suspend fun postSideEffect(sideEffect: SIDE_EFFECT) {
        sideEffects.send(sideEffect)
    }

    // Once the scope is cancelled (view model cleared), DEFAULT start yields a cancelled job and
    // the block never runs; UNDISPATCHED would still run it up to its first suspension.
    override fun launchIntent(block: suspend () -> Unit): Job =
        scope.launch(start = if (scope.isActive) CoroutineStart.UNDISPATCHED else CoroutineStart.DEFAULT) { block() }
}
