package app.viewmodel

/**
 * A map of extra state information that can be passed between a view model factory
 * and the view model it creates.
 */
abstract class CreationExtras {
    public abstract operator fun get(key: Key): Any?

    internal val map = mutableMapOf<Key, Any?>()

    /**
     * Key for the elements of [CreationExtras].
     */
    interface Key

    /**
     * Default implementation of [CreationExtras] that doesn't contain any elements.
     */
    object Empty : CreationExtras() {
        override fun get(key: Key): Any? = null
    }
}
