// Stand-in for orbit-mvi (org.orbit-mvi:orbit-core), which no registry serves here.
package org.orbitmvi.orbit.syntax.simple

import kotlinx.coroutines.Job
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost

/**
 * Starts an intent on this host's container:
 * `intent { reduce { state.copy(..) }; postSideEffect(..) }`. Inside the block, [SimpleSyntax.state]
 * is the current state. See [Container.launchIntent] for where and in which order the block runs.
 */
fun <STATE : Any, SIDE_EFFECT : Any> ContainerHost<STATE, SIDE_EFFECT>.intent(
    transformer: suspend SimpleSyntax<STATE, SIDE_EFFECT>.() -> Unit,
): Job {
    val container = container
    return container.launchIntent { SimpleSyntax(container).transformer() }
}

/** The receiver of an `intent { }` block. */
class SimpleSyntax<STATE : Any, SIDE_EFFECT : Any>(private val container: Container<STATE, SIDE_EFFECT>) {

    /** The container's state at the moment of reading. */
    val state: STATE get() = container.stateFlow.value

    /**
     * Sets the state to the reducer's result. The reducer sees the state current at that moment
     * as [SimpleContext.state]; reductions of concurrent intents run one after the other.
     */
    suspend fun reduce(reducer: SimpleContext<STATE>.() -> STATE) {
        container.reduce { current -> SimpleContext(current).reducer() }
    }

    /** Sends a one-off event to the container's side effect collector. */
    suspend fun postSideEffect(sideEffect: SIDE_EFFECT) {
        container.postSideEffect(sideEffect)
    }
}

/** The receiver of a `reduce { }` block. */
class SimpleContext<STATE : Any>(val state: STATE)
