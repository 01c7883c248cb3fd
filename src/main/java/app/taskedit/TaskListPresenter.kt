/*
 * A schedule details page that lists tasks from a BillingQuery. The status filter arrives through
 * setPreferences and the sort option through setReminder. Once both are set, createDataSource asks
 * the model for a bill built from them. The same model also serves as the error model, and dates
 * are formatted with the injected DateFormat.
 */
package app.taskedit

import app.api.BillingQuery
import app.batchupload.UploadProgressSource
import app.lease.RequestStatusFilter
import app.listmodels.ListState
import app.lease.TaskSortOption
import app.presenter.base.Controllable
import java.text.DateFormat
import java.util.Date

class TaskListPresenter (
    private val mDateFormat: DateFormat,
    private val mTasksModel: BillingQuery
) : ScheduleDetailsPage.BaseScheduleDetailsPage() {
    /**
     * Both fields are lateinit, so reading either before its setter runs throws. This is why
     * createDataSource checks isInitialized first.
     */
    private lateinit var taskStatusFilterType: RequestStatusFilter
    private lateinit var requestSortOption: TaskSortOption

    override fun setPreferences(preferences: RequestStatusFilter) {
        this.taskStatusFilterType = preferences
    }

    override fun buildErrorModel(): UploadProgressSource = mTasksModel


    override fun formatDate(createdDate: Date): String = mDateFormat.format(createdDate)

    // The rows are shown as the source hands them on.
    override fun transformViewModel(viewModel: ListState): ListState = viewModel

    // Nothing to query until both the status filter and the sort option have been set.
    override fun createDataSource(): Controllable? {
        return if(!this::taskStatusFilterType.isInitialized || !this::requestSortOption.isInitialized) {
            null
        } else {
            // Reaches the getters only after both fields are known to be set.
            mTasksModel.createBill(getPreferences(), getSortOption())
        }
    }

    override fun setReminder(sortOption: TaskSortOption) {
        this.requestSortOption = sortOption
    }


    fun getSortOption(): TaskSortOption = requestSortOption
    override fun getPreferences(): RequestStatusFilter = taskStatusFilterType


}
