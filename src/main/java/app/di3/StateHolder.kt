package app.di3

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Holds the last shortcut state (SessionStateViewModel.State) of an app-shortcut manager.
 */
interface StateHolder {
    fun getBehaviorSubject(): BehaviorSubject<*>
}
