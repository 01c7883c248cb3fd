/*
 * Wraps a possibly null list; count and totalCount both equal its size, or 0 when it is null.
 */
package app.listmodels

data class ListViewModel(private val items: List<*> ?, private val loading: Boolean = false) : ListState {
    override val itemsNull: Boolean = items == null
    override val isLoading: Boolean         get() = loading
    override val count    : Int             = items?.size ?: 0
    override val totalCount: Int            = items?.size ?: 0
    override fun get(index: Int): Any?      {
        // Throws NullPointerException when items is null, and IndexOutOfBoundsException past the
        // end, so callers check itemsNull and count first.
        return items!![index]
    }

    override fun startLoading(): ListViewModel {
        return copy(loading = true)
    }

    override fun stopLoading(): ListViewModel {
        return copy(loading = false)
    }
}
