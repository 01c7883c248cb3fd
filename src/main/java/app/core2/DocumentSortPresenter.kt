/*
 * Holds the chosen document sort order, DATE until changed, and builds document service requests
 * from state. Changing the mode rebuilds the list.
 */
package app.core2

import app.api.ServiceRequestApi
import app.lease.SortOrder
import app.presenter.base.Controllable
import java.text.DateFormat

/**
 * Presenter for document sorting functionality.
 *
 * Stores sort order and creates service requests via the injected model.
 */
class DocumentSortPresenter(
    override val documentsModel: ServiceRequestApi,
    override val dateFormat: DateFormat,
) : ModeHolder.DefaultModeHolder() {

    private var sortOrder: SortOrder = SortOrder.DATE

    override fun getState(): SortOrder =
        sortOrder

    /**
     * The new order is stored before clearItems, onRefresh, reloadItems and start run, in that
     * order.
     */
    override fun setMode(mode: Int) {
        setSortOrder(SortOrder.fromId(mode))
        clearItems()
        onRefresh()
        reloadItems()
        start()
    }

    fun setSortOrder(sortOrder: SortOrder) {
        this.sortOrder = sortOrder
    }

    /**
     * Each read calls createServiceRequest anew with state, so no request is cached.
     */
    override val documentsList: Controllable
        get() = documentsModel.createServiceRequest(state)
}
