/*
 * Builds one FileModel for each attachment of an AnnouncementDTO. The model's text, image,
 * placeholder, title and subtitle come from app.display extension functions. The upload date in
 * the subtitle is formatted with a DateFormat taken from Koin. Clicks are forwarded to the
 * download listener.
 */
package com.almedor.resident.view.epoxy.controllers.announcements

import com.almedor.resident.data.AnnouncementDTO
import app.display.cacheKey
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.getUploadDate
import app.display.previewName
import java.text.DateFormat
import app.form.listener.FileDownloadListener
import app.ui.models.FileModel
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

class ViewAnnouncementFilesController : BaseViewAnnouncementController(), KoinComponent {

    override lateinit var listener: FileDownloadListener

    // Resolved from Koin by the "dateShortMonthDay" qualifier on first use
    private val mShortMonthDayDateFormat: DateFormat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<DateFormat>(named("dateShortMonthDay"))
    }

    /**
     * A null DTO or a null attachments list adds no models, so the list stays empty.
     */
    override fun buildModels(data: AnnouncementDTO?) {
        data?.attachments?.forEach { attachment ->
            FileModel().apply {
                text(attachment.cacheKey)
                imageUrl(attachment.previewName)
                placeholderRes(attachment.fileTypeLabel)
                title(attachment.displayTitle)
                subtitle(
                    attachment.getUploadDate(
                        mShortMonthDayDateFormat
                    )
                )
                // The lateinit listener is read only when the click happens, so it must be
                // assigned before then, though not necessarily before models are built.
                onClick { listener.onFileReceived(attachment) }
            }.also { add(it) }
        }
    }
}
