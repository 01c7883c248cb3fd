/*
 * Lists every attachment of a violation as a file row, with the same row setup as the preview rows
 * on the violation detail screen but over the full attachments list. A null violation or a null
 * attachments list adds nothing. Each row's date uses the injected short month-day format, and its
 * tap passes the attachment to the listener.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.ViolationDTO
import app.display.cacheKey
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.getUploadDate
import app.display.previewName
import app.form.listener.ResidentListListener
import app.ui.models.FileModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.text.DateFormat

class ViewViolationFilesController : BaseViewViolationController(), KoinComponent {
    private val mShortMonthDayDateFormat: DateFormat by inject(named("dateShortMonthDay"))
    override lateinit var getContext: () -> Context?
    override lateinit var listener: ResidentListListener

    override fun buildModels(violation: ViolationDTO?, siteSettings: SiteSettingsV2DTO?) {
        violation ?: return
        violation.attachments?.forEach { fileInfo ->
            FileModel().apply {
                this.text(fileInfo.cacheKey)
                this.imageUrl(fileInfo.previewName)
                this.placeholderRes(fileInfo.fileTypeLabel)
                this.title(fileInfo.displayTitle)
                this.subtitle(fileInfo.getUploadDate(mShortMonthDayDateFormat))
                this.onClick { listener.onFileReceived(fileInfo) }
                // The label targets the controller, because inside apply the bare receiver is the
                // FileModel.
                this@ViewViolationFilesController.add(this)
            }
        }
    }
}
