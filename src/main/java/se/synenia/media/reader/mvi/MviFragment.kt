package se.synenia.media.reader.mvi

import android.os.Bundle

import androidx.fragment.app.Fragment

import unnamed.FragmentScope

abstract class MviFragment<S, E> : Fragment() {

    lateinit var scope: FragmentScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // scope exists only from onCreate onward. Reading it earlier throws
        // UninitializedPropertyAccessException.
        scope = FragmentScope.create(this)
    }

    abstract fun render(state: S)

    abstract fun handleSideEffect(sideEffect: E)
}
