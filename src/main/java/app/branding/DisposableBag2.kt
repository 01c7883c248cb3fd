package app.branding

import io.reactivex.rxjava3.disposables.Disposable

/**
 * A bag of subscriptions that a screen clears all at once.
 */
interface DisposableBag2 {
    fun clear()

    fun add(vararg disposables: Disposable)

    fun addAll(vararg disposables: Disposable) = add(*disposables)
}
