/*
 * Assembles the violation detail screen as a fixed sequence of models, and the order of the add
 * calls is the display order. The sequence is an optional photo carousel, the type header, an
 * optional description and the required-actions line. A details header with stage and date columns
 * follows, then the contact section, then optional file rows between a files header and a view-all
 * row. The Context comes from the getContext lambda on each build, and strings and dates are
 * resolved through it and two Koin-injected formats. Click handlers forward to the lateinit
 * listener, which must be set before the user taps.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.ViolationDTO
import ui.contact.addContactSection
import app.display.cacheKey
import app.display.displayTitle
import app.display.fileName
import app.display.fileTypeLabel
import app.display.getUploadDate
import app.display.previewName
import app.display.buildTitleLabel
import app.display.formatStageDate
import app.display.formatViolationDate
import app.display.getFileCount
import app.display.getPreviewFiles
import app.display.getStageName
import app.display.getTitleOrEmpty
import app.display.getTypeName
import app.display.getViewableFileCount
import app.display.getViewableFiles
import app.display.hasPrimaryText
import app.form.listener.ResidentListListener
import app.ui.models.FileModel
import app.ui.models.HeaderStringModel
import app.ui.models.IconSmallTextView
import app.ui.models.LongTextViewModel
import app.ui.models.OneColumnModel
import app.ui.models.PhotoCarouselModel
import app.ui.models.TwoColumnViewModel
import app.ui.models.ViewAllModel2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import app.resources2.AttrIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.session2.SessionStorage
import app.epoxy.getThemeAttrData
import java.text.DateFormat

class ViewViolationController : BaseViewViolationController(), KoinComponent {
    private val mShortMonthDayDateFormat: DateFormat by inject(named("dateShortMonthDay"))
    private val mMonthDayYearDateFormat: DateFormat by inject(named("dateMonthDayYear"))
    /**
     * Supplies the login settings that the contact section is built from.
     */
    private val mSessionStorage: SessionStorage by inject()
    /**
     * Called on every build, so a null result yields no models for that pass.
     */
    override lateinit var getContext: () -> Context?
    override lateinit var listener: ResidentListListener

    override fun buildModels(violation: ViolationDTO?, siteSettings: SiteSettingsV2DTO?) {
        // Either early return leaves the controller empty, and nothing partial is added.
        violation ?: return ; val context = getContext() ?: return
        // The carousel shows the fileName of each viewable file and is skipped when there are
        // none.
        if (violation.getViewableFileCount() > 0) {
            PhotoCarouselModel().apply {
                id("photo_carousel")
                images(violation.getViewableFiles().map { it.fileName })
                // `it` is the carousel's click argument for the tapped image, passed straight to
                // the listener.
                onImageClick { this@ViewViolationController.listener.onSelectionChanged(it) }
                this@ViewViolationController.add(this)
            }
        }
        HeaderStringModel().apply {
            id("header_title")
            title(violation.getTypeName())
            this@ViewViolationController.add(this)
        }
        if (violation.hasPrimaryText()) {
            LongTextViewModel().apply {
                id("description_text")
                text(violation.getTitleOrEmpty())
                onMoreClick { listener.onEmpty() }
                this@ViewViolationController.add(this)
            }
        }
        IconSmallTextView().apply {
            id("required_actions")
            // Yields the label text and the index where the coloured part ends, with strings
            // looked up through the Context.
            val pair = violation.buildTitleLabel(context::getString)
            val color = context.getThemeAttrData(AttrIds.themeColorPrimary55)
            // colour only the leading part of the label, up to the returned end index
            val content = SpannableString(pair.first)
            // Spans characters 0 until pair.second: a 20-character label with 8 returned colours
            // the first 8, and an end beyond the text length makes setSpan throw.
            content.setSpan(ForegroundColorSpan(color), 0, pair.second, 0)
            setContent(content)
            setIcon(DrawableIds.icon_emaillock)
            this@ViewViolationController.add(this)
        }
        HeaderStringModel().apply {
            id("header_details")
            title(context.getString(ResourceIds.resident_portal_more_details))
            this@ViewViolationController.add(this)
        }
        OneColumnModel().apply {
            id("stage_name_column")
            setBody(context.getString(ResourceIds.resident_portal_work_order_view_stage))
            title(violation.getStageName())
            this@ViewViolationController.add(this)
        }
        TwoColumnViewModel().apply {
            id("important_dates_columns")
            title1(context.getString(ResourceIds.resident_portal_work_order_view_stage_due_date))
            content1(violation.formatStageDate(mMonthDayYearDateFormat, context::getString))
            title2(context.getString(ResourceIds.resident_portal_work_order_view_entered_in_stage_date))
            content2(violation.formatViolationDate(mMonthDayYearDateFormat, context::getString))
            this@ViewViolationController.add(this)
        }
        // Contact rows sit between the dates and the files, and their two callbacks are bound to
        // the listener here.
        addContactSection(mSessionStorage.getLoginSettings(), context, listener::onListQueryChanged, listener::onFilterChanged)
        // The header and the view-all row both depend on getFileCount, while the rows between them
        // come from getPreviewFiles, which may be null and then adds nothing.
        if (violation.getFileCount() > 0) {
            HeaderStringModel().apply {
                id("header_files")
                title(context.getString(ResourceIds.resident_portal_add_files_search_hint_files))
                this@ViewViolationController.add(this)
            }
        }
        violation.getPreviewFiles()?.forEach { fileInfo ->
            FileModel().apply {
                this.text(fileInfo.cacheKey)
                this.imageUrl(fileInfo.previewName)
                this.placeholderRes(fileInfo.fileTypeLabel)
                this.title(fileInfo.displayTitle)
                this.subtitle(fileInfo.getUploadDate(mShortMonthDayDateFormat))
                this.onClick { listener.onFileReceived(fileInfo) }
                this@ViewViolationController.add(this)
            }
        }
        if (violation.getFileCount() > 0) {
            ViewAllModel2().apply {
                id("view_more_files")
                // Tapping view-all calls onReload on the listener rather than opening a file.
                onClick { listener.onReload() }
                this@ViewViolationController.add(this)
            }
        }
    }
}
