// Stand-in for orbit-mvi (org.orbit-mvi:orbit-core), which no registry serves here.
package org.orbitmvi.orbit

/**
 * Something that owns a [Container]: in this app, the MVI view models. The `intent` extension in
 * org.orbitmvi.orbit.syntax.simple and `observe` in org.orbitmvi.orbit.viewmodel work on it.
 */
interface ContainerHost<STATE : Any, SIDE_EFFECT : Any> {
    val container: Container<STATE, SIDE_EFFECT>
}
