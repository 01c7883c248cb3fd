package app.announcements

import app.batchupload.UploadProgressSource
import app.lease.ViolationReadFilter
import app.presenter.base.Controllable
import app.listmodels.ListState
import app.viewmodels.BaseNavigablePresenter
import java.util.Date

/**
 * The announcements list: the filter the list shows, the date format of its rows and the model
 * its list is searched in.
 */
interface AnnouncementsListScreen {
    var announcementFilterType: ViolationReadFilter

    fun formatDate(announcementDate: Date): String

    fun getAnnouncementsModel(): UploadProgressSource

    fun getAnnouncementsList(): Controllable?

    /** A paged list presenter: its list comes from [getAnnouncementsList], errors from [getAnnouncementsModel]. */
    abstract class AnnouncementsAdapterBase : BaseNavigablePresenter(), AnnouncementsListScreen {
        override fun buildErrorModel(): UploadProgressSource = getAnnouncementsModel()

        override fun createDataSource(): Controllable? = getAnnouncementsList()

        override fun transformViewModel(viewModel: ListState): ListState = viewModel
    }
}
