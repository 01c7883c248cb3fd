/*
 * A list state with no items: count is always 0, while totalCount keeps the value given.
 */
package app.listmodels

data class EmptyListViewModel(override val totalCount: Int = 0, private val loading: Boolean = false) : ListState {
    override val isLoading          : Boolean get() = loading
    override val count              : Int get() = 0
    override val itemsNull          : Boolean = true

    override fun get(index: Int): Nothing {
        // Throws for any index, since count is 0 and no item exists.
        throw Error("Should not fetch items")
    }

    override fun startLoading(): EmptyListViewModel {
        return copy(loading = true)
    }

    override fun stopLoading(): EmptyListViewModel {
        return copy(loading = false)
    }
}
