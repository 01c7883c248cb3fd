package app.store

import io.reactivex.rxjava3.core.Observable

/**
 * What a wizard offers the screens it hosts: the state they edit together, and the moves
 * forward and out.
 */
interface BaseListener<T : Any> {
    /** Every change of the state, starting with the current one. */
    val stateEvents: Observable<T>

    /** The state as it stands, or null before the wizard has one. */
    val savedState: T?

    /** Replaces the state with update(state). */
    fun updateSavedState(update: (T) -> T)

    /** Leaves the wizard, asking first when something was changed. */
    fun handleExit()

    /** Moves on to the next screen. */
    fun emitClose()

    /** [stateEvents] under the name the wizard's screens read it by. */
    fun observe(): Observable<T> = stateEvents

    /** [savedState] under the name the wizard's screens read it by. */
    val value: T? get() = savedState
}
