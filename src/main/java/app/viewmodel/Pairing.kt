package app.viewmodel

import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.PagingListViewModel

/**
 * Pairs each item in a [ListState] with the item that follows it.
 *
 * The last item is paired with itself while the list holds fewer items than its total,
 * and with null otherwise.
 */
fun ListState.pairUpItems(): ListState {
    // An empty state returns EmptyListViewModel without consulting totalCount.
    if (count == 0) return EmptyListViewModel()

    val result = mutableListOf<Pair<Any?, Any?>>()
    var i = 0
    val listCount = count
    while (i < listCount) {
        val right = i + 1
        result += when {
            right < count -> get(i) to get(right)

            // When more items exist than are loaded, the last item is paired with itself rather
            // than null.
            count < totalCount -> get(i) to get(i)

            else -> get(i) to null
        }
        // Steps by one, so pairs overlap: a, b, c gives (a,b), (b,c), then (c,c) or (c,null).
        i = right
    }
    return PagingListViewModel(result, totalCount)
}
