package app.listmodels

/**
 * A list screen's rows as the presenters hand them on: the items loaded so far, the total the
 * server reports and whether a load is running.
 */
interface ListState {
    val totalCount: Int
    val isLoading: Boolean
    val count: Int
    val itemsNull: Boolean

    fun get(index: Int): Any?

    fun startLoading(): ListState

    fun stopLoading(): ListState
}
