package app.collections

/**
 * An immutable list. Methods on this interface such as [add] and [remove] return a new
 * [PersistentList] that contains the modifications.
 */
interface PersistentList<out E> : ImmutableCollection<E>, ImmutableList<E> {

    /**
     * Removes the element at position [index] from this list.
     *
     * @param index the index at which to remove an element.
     * @return a new [PersistentList] without the element at [index].
     */
    fun removeAt(index: Int): PersistentList<E>

    /**
     * Inserts an element into this list at a specific position and returns the result.
     *
     * @param element the element to insert.
     * @param index position where the element will be inserted.
     * @return a new [PersistentList] containing the specified element.
     */
    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Appends an element to this list and returns the result.
     *
     * @param element the element to append.
     * @return a new [PersistentList] containing the specified element.
     */
    fun add(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Appends all of the elements in the specified collection to this list and returns the result.
     *
     * @param elements the collection of elements to add to this list.
     * @return a new [PersistentList] containing the specified elements.
     */
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Gets a [PersistentListBuilder] to build a new persistent list.
     *
     * @return a [PersistentListBuilder] for this list.
     */
    fun builder(): PersistentListBuilder<@UnsafeVariance E>

    /**
     * Removes the first occurrence of the specified element from this list.
     *
     * @param element the element to remove.
     * @return a new [PersistentList] without the removed element.
     */
    fun remove(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Removes all of the elements in the specified collection from this list and returns the result.
     *
     * @param elements the collection of elements to remove.
     * @return a new [PersistentList] without the removed elements.
     */
    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Sets a new value [element] at a specific position [index].
     *
     * @param element the element to set.
     * @param index position where the element will be placed.
     * @return a new [PersistentList] containing the specified element.
     */
    operator fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Removes all elements from this collection that satisfy the given [predicate].
     *
     * @param predicate function that returns `true` to remove the element.
     * @return a new [PersistentList] without the removed elements.
     */
    fun removeIf(predicate: (E) -> Boolean): PersistentList<E>

    /**
     * A [MutableList] that builds a new [PersistentList].
     */
    interface PersistentListBuilder<E> : MutableList<E> {

        /**
         * Builds a [PersistentList] with the current state of this [PersistentListBuilder].
         *
         * @return new [PersistentList][PersistentList] containing all elements of the builder.
         */
        fun build(): PersistentList<E>
    }
}
