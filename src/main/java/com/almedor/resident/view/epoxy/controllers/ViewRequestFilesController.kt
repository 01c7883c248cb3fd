/*
 * Turns a task's attachments into a list of file rows, one FileModel per attachment in list order.
 * Each row is filled from display extension properties and added to this controller. Upload dates
 * use the injected short month-day format, and tapping a row hands that attachment to the
 * listener.
 */
package com.almedor.resident.view.epoxy.controllers

import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.UserSummaryDTO
import app.display.cacheKey
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.getUploadDate
import app.display.previewName
import app.form.listener.DocumentScreenListener
import app.ui.models.FileModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.text.DateFormat

class ViewRequestFilesController : BaseViewRequestController(), KoinComponent {
    private val mShortMonthDayDateFormat: DateFormat by inject(named("dateShortMonthDay"))
    /**
     * Read only inside the click lambdas, so an unassigned listener fails at tap time rather than
     * during the build.
     */
    override lateinit var listener: DocumentScreenListener

    override fun buildModels(task: TaskDTO?, sharedWithUsers: List<UserSummaryDTO>?, siteSettings: LoginSettingsDTO?) {
        // A null task or a null attachments list adds no rows.
        task?.attachments?.forEach { fileInfo ->
            FileModel().apply {
                this.text(fileInfo.cacheKey)
                this.imageUrl(fileInfo.previewName)
                this.placeholderRes(fileInfo.fileTypeLabel)
                this.title(fileInfo.displayTitle)
                this.subtitle(fileInfo.getUploadDate(mShortMonthDayDateFormat))
                this.onClick { listener.onFileReceived(fileInfo) }
                this@ViewRequestFilesController.add(this)
            }
        }
    }
}
