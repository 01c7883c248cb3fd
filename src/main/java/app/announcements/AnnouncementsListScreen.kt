package app.announcements

import app.batchupload.UploadProgressSource
import app.lease.ViolationReadFilter
import app.presenter.base.Controllable
import app.viewmodels.BaseListView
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

    abstract class AnnouncementsAdapterBase : BaseListView(), AnnouncementsListScreen
}
