/*
 * Builds paginated document lists from DocumentApi.getDocuments and returns a new PaginatedSection
 * on each call: one sorted by a caller-chosen order with no search text, and one sorted by title
 * and filtered by a query.
 */
package app.api

import app.api2.DocumentApi
import app.batchupload.BasePresenter
import app.lease.SortOrder
import app.presenter.base.Controllable

class DocumentsPresenter(
    private val documentsApi: DocumentApi,
    dependencies: Dependencies
) : ServiceRequestApi, BasePresenter(dependencies) {

    override fun createServiceRequest(documentsSortOption: SortOrder): Controllable {
        return PaginatedSection("Documents") { offset, pageSize, showArchived ->
            documentsApi.getDocuments(pageSize, offset, showArchived, documentsSortOption.label, null)
        }
    }

    override fun runServiceRequest(getQuery: Function0<*>): Controllable {
        // getQuery runs on every page fetch, so each page uses the query current at that time; a
        // non-String result fails the cast.
        return PaginatedSection("SearchDocuments") { offset, pageSize, showArchived ->
            documentsApi.getDocuments(
                pageSize,
                offset,
                showArchived,
                SortOrder.TITLE.label,
                getQuery.invoke() as String?
            )
        }
    }
}
