package events

import io.reactivex.rxjava3.core.Observer

/**
 * An [Event] bound for one stream: [send] puts it on [target], for the screen to handle once.
 */
class ErrorEvent<T>(content: T, private val target: Observer<in ErrorEvent<T>>) : Event<T>(content) {
    fun send() {
        target.onNext(this)
    }

    fun post() = send()

    /** [send] under the name the dashboard calls it by. */
    fun dispatch() = send()
}
