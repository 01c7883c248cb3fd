/*
 * Holds a violation stage filter and sort option set by the view, and builds the grouped
 * violations view model from mViolationsModel once both are present. It also formats a violation's
 * stage date with the injected DateFormat and string loader.
 */
package app.violation.modify

import app.api.GroupQuery
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.display.formatStageDateWithLabel
import app.batchupload.UploadProgressSource
import com.almedor.resident.data.ViolationDTO
import java.text.DateFormat

class ViolationDetailBinder(private val mViolationsModel: GroupQuery,
                            private val mDateFormat: DateFormat,
                            private val mLoadString: (Int) -> String): ViolationDetailContract.RequestSchedulingBase() {

    @JvmField
    var detailModel: ViolationStageFilter? = null
    @JvmField
    var detailFormatter: ActivitySortOption? = null

    override fun formatViolation(violationDTO: ViolationDTO): String =
        violationDTO.formatStageDateWithLabel(mDateFormat, mLoadString)

    override fun setDetailModel(value: ViolationStageFilter) {
        detailModel = value
    }

    override fun setDetailFormatter(value: ActivitySortOption) {
        detailFormatter = value
    }

    override fun getViolationsModel(): UploadProgressSource {
        return mViolationsModel
    }

    /**
     * createGroup is never called with a missing filter or sort option; until both setters have
     * run the result is null.
     */
    override fun buildViewModel() =
        if (detailModel == null || detailFormatter == null) null
        else mViolationsModel.createGroup(
            getDetailModel(), getDetailFormatter()
        )

    override fun getDetailModel(): ViolationStageFilter? {
        return detailModel
    }

    fun getDetailFormatter(): ActivitySortOption? {
        return detailFormatter
    }


}
