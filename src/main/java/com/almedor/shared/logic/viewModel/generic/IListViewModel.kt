package com.almedor.shared.logic.viewModel.generic

/**
 * A loaded list as the screens read it: how many items, whether there are none, and the item at
 * a position.
 */
interface IListViewModel<T> {
    val count: Int

    val isEmpty: Boolean get() = count == 0

    operator fun get(index: Int): T

    companion object {
        /** The list's items, in its order. */
        fun <T> of(items: List<T>): IListViewModel<T> = object : IListViewModel<T> {
            override val count: Int get() = items.size

            override fun get(index: Int): T = items[index]
        }
    }
}
