package se.synenia.media.reader.mvi

import android.app.Application

import org.orbitmvi.orbit.ContainerHost

import se.synenia.media.reader.utils.AutoDisposeViewModel

import unnamed.AppLog
import unnamed.ScopeSource
import unnamed.ViewModelScopes

abstract class MviViewModel<S : Any, E : Any, in A : Any>(application: Application): AutoDisposeViewModel(application), ContainerHost<S, E> {

    /**
     * Scopes are keyed to this view model instance.
     */
    override fun requestScope(): ScopeSource = ViewModelScopes.scopeOf(this)

    /**
     * Logs the action under logTag, then hands it to onAction synchronously on the calling thread.
     */
    fun postAction(action: A) {
        val logger = AppLog.logger
        val tag = logTag
        // Tag the next log message on every tree
        for (tree in AppLog.trees) {
            tree.tag.set(tag)
        }
        logger.log("Action ---- $action")
        onAction(action)
    }

    abstract val logTag: String

    abstract fun onAction(action: A)

}
