/*
 * Base view model that takes actions of type A, logs each one under the subclass's logTag and
 * passes it to onAction. It also hosts an Orbit container of state S and side effects E.
 */
package se.synenia.media.reader.mvi

import android.app.Application

import org.orbitmvi.orbit.ContainerHost

import se.synenia.media.reader.utils.AutoDisposeViewModel

import timber.log.Timber
import io.reactivex.CompletableSource
import com.uber.autodispose.lifecycle.LifecycleScopes

abstract class MviViewModel<S : Any, E : Any, in A : Any>(application: Application): AutoDisposeViewModel(application), ContainerHost<S, E> {

    /**
     * Subscriptions bound to this scope end according to this view model's own lifecycle.
     */
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    fun postAction(action: A) {
        val logger = Timber.Forest
        val tag = logTag
        // Tag the next log message on every tree
        logger.tag(tag)
        logger.d("Action ---- $action")
        onAction(action)
    }

    abstract val logTag: String

    abstract fun onAction(action: A)

}
