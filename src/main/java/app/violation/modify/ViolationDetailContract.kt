package app.violation.modify

import app.batchupload.UploadProgressSource
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.presenter.base.Controllable
import app.listmodels.ListState
import app.viewmodels.BaseNavigablePresenter
import com.almedor.resident.data.ViolationDTO

/**
 * The violations list: the stage filter and sort order it is built from, the row date label and
 * the model its list comes from.
 */
interface ViolationDetailContract {
    fun formatViolation(violationDTO: ViolationDTO): String

    fun setDetailModel(value: ViolationStageFilter)

    fun setDetailFormatter(value: ActivitySortOption)

    fun getViolationsModel(): UploadProgressSource

    fun buildViewModel(): Controllable?

    fun getDetailModel(): ViolationStageFilter?

    /** A paged list presenter: its list comes from [buildViewModel], errors from [getViolationsModel]. */
    abstract class RequestSchedulingBase : BaseNavigablePresenter(), ViolationDetailContract {
        override fun buildErrorModel(): UploadProgressSource = getViolationsModel()

        override fun createDataSource(): Controllable? = buildViewModel()

        override fun transformViewModel(viewModel: ListState): ListState = viewModel
    }
}
