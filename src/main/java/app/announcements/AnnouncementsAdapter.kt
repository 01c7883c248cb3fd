/*
 * Adapts a LeaseQuery and a DateFormat to the announcements list adapter base. Dates are formatted
 * with the injected DateFormat, and the list comes from searching leases by the chosen filter.
 */
package app.announcements

import app.api.LeaseQuery
import app.batchupload.UploadProgressSource
import app.lease.ViolationReadFilter
import app.presenter.base.Controllable
import java.text.DateFormat
import java.util.Date

class AnnouncementsAdapter(
    private val mAnnouncementsModel: LeaseQuery,
    private val mDateFormat: DateFormat
) : AnnouncementsListScreen.AnnouncementsAdapterBase() {
    override lateinit var announcementFilterType: ViolationReadFilter

    override fun formatDate(announcementDate: Date): String = mDateFormat.format(announcementDate)

    override fun getAnnouncementsModel(): UploadProgressSource = mAnnouncementsModel

    override fun getAnnouncementsList(): Controllable? {
        // Returns null until the filter is assigned, because reading an unset lateinit property
        // throws UninitializedPropertyAccessException.
        return if (::announcementFilterType.isInitialized) mAnnouncementsModel.searchLeases(announcementFilterType) else null
    }
}
