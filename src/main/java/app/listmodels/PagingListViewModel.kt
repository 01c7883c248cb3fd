/*
 * Like ListViewModel, but totalCount is passed in apart from the held items, so count and
 * totalCount can differ.
 */
package app.listmodels

data class PagingListViewModel(private val items: List<*> ?, override val totalCount: Int = 0, private val loading: Boolean = false)
    : ListState {
        override val isLoading: Boolean get() = loading
        override val itemsNull: Boolean = items == null
        override val count : Int = items?.size ?: 0
        /**
         * The non-null assertion throws when items is null, so callers check itemsNull first.
         */
        override fun get(index: Int): Any?      { return items!![index] }

        override fun startLoading(): PagingListViewModel {
            return copy(loading = true)
        }

        override fun stopLoading(): PagingListViewModel {
            return copy(loading = false)
        }
    }
