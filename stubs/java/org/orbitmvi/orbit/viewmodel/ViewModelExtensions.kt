// Stand-in for orbit-mvi (org.orbit-mvi:orbit-viewmodel), which no registry serves here.
package org.orbitmvi.orbit.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.ContainerImpl

/**
 * A container starting in [initialState] whose intents live as long as this view model: its scope
 * (Dispatchers.Default after an intent's first suspension) is cancelled when the view model is
 * cleared.
 */
fun <STATE : Any, SIDE_EFFECT : Any> ViewModel.container(initialState: STATE): Container<STATE, SIDE_EFFECT> {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    addCloseable(Closeable { scope.cancel() })
    return ContainerImpl(initialState, scope)
}

/**
 * Delivers this host's state and side effects to [state] and [sideEffect] on the main thread while
 * [lifecycleOwner] is at least STARTED. On every start [state] first gets the current state, then
 * each change; side effects posted while the owner is stopped are kept and delivered after the
 * next start. Delivery stops for good when the owner is destroyed. May be called from any thread.
 */
fun <STATE : Any, SIDE_EFFECT : Any> ContainerHost<STATE, SIDE_EFFECT>.observe(
    lifecycleOwner: LifecycleOwner,
    state: (suspend (state: STATE) -> Unit)? = null,
    sideEffect: (suspend (sideEffect: SIDE_EFFECT) -> Unit)? = null,
) {
    val container = container
    val observer = ContainerObserver(container, state, sideEffect)
    if (Looper.myLooper() === Looper.getMainLooper()) {
        lifecycleOwner.lifecycle.addObserver(observer)
    } else {
        MainLooperDispatcher.handler.post { lifecycleOwner.lifecycle.addObserver(observer) }
    }
}

/** Collects while started; lifecycle callbacks arrive on the main thread. */
private class ContainerObserver<STATE : Any, SIDE_EFFECT : Any>(
    private val container: Container<STATE, SIDE_EFFECT>,
    private val state: (suspend (state: STATE) -> Unit)?,
    private val sideEffect: (suspend (sideEffect: SIDE_EFFECT) -> Unit)?,
) : LifecycleEventObserver {

    private val scope = CoroutineScope(SupervisorJob() + MainLooperDispatcher)
    private var collecting: Job? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> if (collecting == null) {
                collecting = scope.launch {
                    state?.let { onState -> launch { container.stateFlow.collect { onState(it) } } }
                    sideEffect?.let { onSideEffect -> launch { container.sideEffectFlow.collect { onSideEffect(it) } } }
                }
            }
            Lifecycle.Event.ON_STOP -> {
                collecting?.cancel()
                collecting = null
            }
            Lifecycle.Event.ON_DESTROY -> {
                collecting = null
                scope.cancel()
                source.lifecycle.removeObserver(this)
            }
            else -> Unit
        }
    }
}

/**
 * Runs coroutines on Android's main thread: in place when already there (so a started collector
 * gets the current state at once), otherwise posted to the main Looper. kotlinx-coroutines-android
 * (Dispatchers.Main) is not in this build.
 */
private object MainLooperDispatcher : CoroutineDispatcher() {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        Looper.myLooper() !== Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
