package app.violation.modify

import app.batchupload.UploadProgressSource
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.presenter.base.Controllable
import app.viewmodels.BaseListView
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

    abstract class RequestSchedulingBase : BaseListView(), ViolationDetailContract
}
