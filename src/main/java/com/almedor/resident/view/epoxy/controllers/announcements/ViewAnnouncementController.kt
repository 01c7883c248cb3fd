/*
 * Turns one announcement into the Epoxy rows of its detail screen, and adds nothing when the
 * announcement is null. Rows go in a fixed order: an optional photo carousel, the title, the body
 * text, a details header, an optional posted date, the name row, then a files header, preview file
 * rows and a view-all button. Every click is forwarded to the lateinit listener, which is read
 * only when a click happens. It therefore must be assigned before the user can interact. Context,
 * two date formats and session storage come lazily from Koin.
 */
package com.almedor.resident.view.epoxy.controllers.announcements

import android.content.Context
import com.almedor.resident.data.AnnouncementDTO
import app.display.attachmentCount
import app.display.fileName
import app.display.displayNameOf
import app.display.formatPostedDate
import app.display.getUploadDate
import app.display.cacheKey
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.getImageFiles
import app.display.previewName
import app.display.hasDate
import app.display.imageCount
import app.display.previewImages
import app.form.listener.FileDownloadListener
import app.ui.models.FileModel
import app.ui.models.HeaderStringModel
import app.ui.models.LongTextViewModel
import app.ui.models.OneColumnModel
import app.ui.models.PhotoCarouselModel
import app.ui.models.ViewAllModel2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.qualifier
import com.almedor.resident.R
import app.session2.SessionStorage
import java.text.DateFormat

class ViewAnnouncementController : BaseViewAnnouncementController(), KoinComponent {
    private val mContext by inject<Context>()
    private val mShortMonthDayYearDateFormat by inject<DateFormat>(qualifier("dateShortMonthDayYear"))
    private val mShortMonthDayDateFormat by inject<DateFormat>(qualifier("dateShortMonthDay"))
    private val mSessionStorage by inject<SessionStorage>()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException; the click
     * lambdas below dereference it at click time, not while models are built.
     */
    override lateinit var listener: FileDownloadListener

    override fun buildModels(announcement: AnnouncementDTO?) {
        announcement?.also { announcement ->
            if (announcement.imageCount() > 0) {
                val imageFiles = announcement.getImageFiles()
                // The carousel is added only when imageCount is above zero, and its photo URLs are
                // taken from each image file's fileName.
                PhotoCarouselModel().apply {
                    key("photo_carousel")
                    photoUrls(imageFiles.map { it.fileName })
                    // Whatever value the carousel reports for a click is passed through unchanged
                    // to onProgressChanged.
                    onPhotoClick { this@ViewAnnouncementController.listener.onProgressChanged(it) }
                    add(this)
                }
            }

            HeaderStringModel().apply {
                id("header_title")
                title(announcement.title)
                add(this)
            }

            LongTextViewModel().apply {
                id("description_text")
                text(announcement.plainTextBody)
                onMoreClick { listener.onCancel() }
                add(this)
            }

            HeaderStringModel().apply {
                // Show details
                id("header_details")
                title(mContext.getString(R.string.view_announcement_details_header))
                paddingTop(16)
                add(this)
            }

            if (announcement.hasDate()) {
                OneColumnModel().apply {
                    // Show announcement date if present
                    text("announcement_created_column")
                    setBody(mContext.getString(R.string.view_announcement_details_created_on_title))
                    // This row appears only when hasDate is true and uses the month-day-year
                    // format; the file rows below use the shorter month-day format.
                    title(announcement.formatPostedDate(mShortMonthDayYearDateFormat))
                    add(this)
                }
            }

            OneColumnModel().apply {
                // Show announcementBy
                text("announcement_created_by_column")
                setBody(mContext.getString(R.string.view_announcement_details_created_by_title))
                // The name shown comes from the current session context, not from the
                // announcement, and falls back to a hyphen when there is no session context.
                val subscriber = mSessionStorage.getSessionContext()
                title(subscriber?.displayNameOf() ?: "-")
                add(this)
            }

            if (announcement.attachmentCount() > 0) {
                // This header depends only on attachmentCount, while the preview rows below come
                // from previewImages, so the two are decided independently.
                HeaderStringModel().apply {
                    id("header_files")
                    title(mContext.getString(R.string.files_header_title))
                    add(this)
                }
            }

            // Add any preview files that exist
            announcement.previewImages()?.forEach { file ->
                FileModel().apply {
                    text(file.cacheKey)
                    imageUrl(file.previewName)
                    placeholderRes(file.fileTypeLabel)
                    title(file.displayTitle)
                    subtitle(file.getUploadDate(mShortMonthDayDateFormat))
                    // Tapping a preview row hands that file object to onFileReceived.
                    onClick { listener.onFileReceived(file) }
                    add(this)
                }
            }

            // Add view all button if there is need
            if (announcement.attachmentCount() > (announcement.previewImages()?.size ?: 0)) {
                // The button shows only when attachments outnumber previews. For example, 5
                // attachments with 3 previews adds it, while 3 with 3 does not. A null preview
                // list counts as 0, so any attachment then adds it.
                ViewAllModel2().apply {
                    id("view_more_files")
                    onClick { listener.onRetry() }
                    add(this)
                }
            }
        }
    }
}
