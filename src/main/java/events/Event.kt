package events

/**
 * A value that is handled once: a screen observing a stream of these acts on each value only the
 * first time, so a re-subscription after rotation does not show an error or message again.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content, or null once it has been handled; marks it handled. */
    @Synchronized
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content

    /** Runs [block] with the content unless it was handled before. */
    fun handle(block: (T) -> Unit) {
        getContentIfNotHandled()?.let(block)
    }

    fun consume(block: (T) -> Unit) = handle(block)

    fun accept(block: (T) -> Unit) = handle(block)

    /** [handle] under the name the dashboard calls it by. */
    fun observe(block: (T) -> Unit) = handle(block)

    fun consume(): T? = getContentIfNotHandled()
}
