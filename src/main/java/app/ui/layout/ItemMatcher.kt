/*
 * Defines a matcher that compares two values and gathers values into a SetBackedCollection. That
 * collection wraps a mutable set, which keeps insertion order by default and ignores duplicates.
 */
package app.ui.layout

interface ItemMatcher {
    fun matches(a: Any?, b: Any?): Boolean
    fun collectInto(collection: SetBackedCollection)

    // Read-only collection view; changes go through the explicit members below.
    class SetBackedCollection(
        private val set: MutableSet<Any?> = LinkedHashSet()
    ) : Collection<Any?> {
        override val size: Int get() = set.size
        override fun iterator(): Iterator<Any?> = set.iterator()
        override fun isEmpty(): Boolean = set.isEmpty()
        override fun contains(element: Any?): Boolean = set.contains(element)
        override fun containsAll(elements: Collection<Any?>): Boolean = set.containsAll(elements)
        // Returns false and leaves the set unchanged when an equal element is already present,
        // including a second null.
        fun add(element: Any?): Boolean = set.add(element)
        fun clear() = set.clear()
        fun remove(element: Any?): Boolean = set.remove(element)
        fun removeAll(elements: Collection<Any?>): Boolean = set.removeAll(elements)
        fun retainAll(elements: Collection<Any?>): Boolean = set.retainAll(elements)
    }
}
