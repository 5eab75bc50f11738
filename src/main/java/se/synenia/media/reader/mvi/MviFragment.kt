/*
 * Base fragment for screens that draw a state S and react to one-off side effects E, with an
 * AutoDispose scope tied to the fragment's own lifecycle.
 */
package se.synenia.media.reader.mvi

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class MviFragment<S, E> : Fragment() {

    lateinit var scope: AndroidLifecycleScopeProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope = AndroidLifecycleScopeProvider.from(this)
    }

    abstract fun render(state: S)

    abstract fun handleSideEffect(sideEffect: E)
}
