/*
 * Builds the rows of a request detail screen from a TaskDTO, its shared-with users and the login
 * settings, adding models in the order they appear on screen. The Android Context, four
 * DateFormats and a feature flag manager are looked up from Koin lazily, on first use, so
 * buildModels is the first point where they must be registered. Row clicks and pill actions are
 * sent to the listener, which must be assigned before models are built. When task is null, no rows
 * are added at all.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.display.approvalLabel
import app.display.attachmentCount
import app.display.fileName
import app.display.categoryOrDash
import app.display.completionLabel
import app.display.descriptionOrEmpty
import app.display.displayEmailOrEmpty
import app.display.firstFiveAttachments
import app.display.formatDueDate
import app.display.formatSlotRange
import app.display.getUploadDate
import app.display.cacheKey
import app.display.getDescriptionOrEmpty
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.previewName
import app.display.hasCategory
import app.display.hasCompletionFlag
import app.display.isCompletedAndApprovalSet
import app.display.isCompletedWithNote
import app.display.noteOrEmpty
import app.display.rescheduleVisibility
import app.display.statusIconRes
import app.display.statusLabelOf
import app.display.statusLabelRes
import app.display.statusTextRes
import app.display.titleOrDash
import app.display.userCacheKey
import app.display.userDisplayName
import app.display.validAttachmentCount
import app.display.validAttachments
import app.form.listener.DocumentScreenListener
import app.lease.AppointmentStatus
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.ui.models.FileModel
import app.ui.models.HeaderStringModel
import app.ui.models.IconHeaderView
import app.ui.models.IconSmallTextView
import app.ui.models.LongTextViewModel
import app.ui.models.OneColumnModel
import app.ui.models.PhotoCarouselModel
import app.ui.models.TextPillHeaderViewModel
import app.ui.models.TwoColumnViewModel
import app.ui.models.UserViewModel
import app.ui.models.ViewAllModel2
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.UserSummaryDTO
import org.koin.core.component.KoinComponent
import java.text.DateFormat
import org.koin.core.qualifier.named
import ui.contact.addContactSection

/*
 * Controller for viewing a request.
 */
class ViewRequestController() : BaseViewRequestController(), KoinComponent {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException;
     * the click lambdas, setListener and addContactSection all read it.
     */
    override lateinit var listener : DocumentScreenListener

    /**
     * Resolved from Koin without a qualifier on first access and reused after that; every string
     * lookup in buildModels goes through it.
     */
    private val mContext: Context by lazy {
        getKoin().get(
            Context::class,
            null,
            null
        )
    }

    /**
     * The four DateFormats differ only in their Koin qualifier; a qualifier with no matching
     * definition fails on first use, not when the controller is built.
     */
    private val mTimeFormat : DateFormat by lazy {
        getKoin().get(
            DateFormat::class,
            named("time"),
            null
        )
    }

    private val mWeekDayFormat : DateFormat by lazy {
        getKoin().get(
            DateFormat::class,
            named("dateWeekday"),
            null
        )
    }

    private val mShortMonthDayDateFormat : DateFormat by lazy {
        getKoin().get(
            DateFormat::class,
            named("dateShortMonthDay"),
            null
        )
    }

    private val mMonthDayDateFormat : DateFormat by lazy {
        getKoin().get(
            DateFormat::class,
            named("dateMonthDay"),
            null
        )
    }

    /**
     * Lazy like the other Koin lookups, so it is only resolved if something reads it.
     */
    private val mFeatureFlagManager: FeatureFlagManager by lazy {
        getKoin().get(
            FeatureFlagManager::class,
            null,
            null
        )
    }
    /**
     * The order of add calls sets the order of rows: carousel, title, description, icon rows,
     * scheduling, details, shared users, contact section, then files.
     */
    override fun buildModels(task: TaskDTO?, sharedWithUsers: List<UserSummaryDTO>?, loginSettings: LoginSettingsDTO?) {
        task?.let {
            val attachmentCount = it.validAttachmentCount()
            // The carousel is added only when validAttachmentCount is above zero, and it lists the
            // fileName of each validAttachments entry.
            if (attachmentCount > 0) {
                val files = it.validAttachments()
                add(PhotoCarouselModel().apply {
                    id("photo_carousel")
                    photos(files.map { file -> file.fileName })
                    // The tapped photo index goes straight to onPageChanged.
                    onPhotoClick { index ->
                        this@ViewRequestController.listener.onPageChanged(index)
                    }
                })
            }
            add(HeaderStringModel().apply {
                id("header_title")
                title(it.descriptionOrEmpty())
            })
            add(LongTextViewModel().apply {
                id("description_text")
                text(it.noteOrEmpty())
                onMoreClick { listener.onClose() }
            })
            // Each of the three icon rows is added on its own, so zero to three of them can
            // appear; the header at 183 checks the same three conditions.
            if (it.hasCompletionFlag()) {
                add(IconSmallTextView().apply {
                    id("entry_permission_icon")
                    // completionLabel is given a resolver that turns a string resource id into
                    // text through the Context.
                    setContent(it.completionLabel { id -> mContext.getString(id) })
                    setIcon(DrawableIds.entryPermissionIcon)
                })
            }
            if (it.isCompletedAndApprovalSet()) {
                add(IconSmallTextView().apply {
                    id("has_pets_icon")
                    setContent(it.approvalLabel { id -> mContext.getString(id) })
                    setIcon(DrawableIds.petsIcon)
                })
            }
            if (it.isCompletedWithNote()) {
                add(IconSmallTextView().apply {
                    id("entry_notes_icon")
                    setContent(it.titleOrDash())
                    setIcon(DrawableIds.entryNotesIcon)
                })
            }
            val requestedTime = it.taskRequestedTime
            // Scheduling rows are skipped when there is no requested time, or when its status
            // equals the statusId of NO_TIME_WORKS_FOR_RESIDENT.
            if (requestedTime != null && requestedTime.status != AppointmentStatus.NO_TIME_WORKS_FOR_RESIDENT.statusId) {
                add(IconHeaderView().apply {
                    id("scheduling_header")
                    setIcon(DrawableIds.schedulingIcon)
                    setTitle(mContext.getString(ResourceIds.resourceId2132018561))
                })
                add(TextPillHeaderViewModel().apply {
                    id("scheduling_time")

                    // The same condition is checked again inside apply before any !! read of
                    // taskRequestedTime.
                    if (it.taskRequestedTime != null && it.taskRequestedTime!!.status != AppointmentStatus.NO_TIME_WORKS_FOR_RESIDENT.statusId) {
                        val appointmentStatus = AppointmentStatus.fromStatusId(
                            it.taskRequestedTime!!.status
                        )

                        val messageId = appointmentStatus?.messageRes ?: 0

                        setListener(this@ViewRequestController.listener)
                        setTitle6(it.taskRequestedTime!!.formatSlotRange(mWeekDayFormat, mShortMonthDayDateFormat, mTimeFormat))
                        setPillText(if (messageId != 0) mContext.getString(messageId) else "")
                        setPillTextStyle(it.taskRequestedTime!!.statusTextRes())
                        setPillBackground2(it.taskRequestedTime!!.statusIconRes())
                        setRescheduleButtonVisibility(it.taskRequestedTime!!.rescheduleVisibility())
                    }
                })
            }
            // paddingTop(16) is set only when none of the three icon rows was added; when at least
            // one was added, the header keeps its default padding.
            if (!it.hasCompletionFlag() && !it.isCompletedAndApprovalSet() && !it.isCompletedWithNote()) {
                add(HeaderStringModel().apply {
                    id("header_details")
                    title(mContext.getString(ResourceIds.resourceId2132018530))
                    paddingTop(16)
                })
            } else {
                add(HeaderStringModel().apply {
                    id("header_details")
                    title(mContext.getString(ResourceIds.resourceId2132018530))
                })
            }

            add(TwoColumnViewModel().apply {
                id("status_number_columns")
                title1(mContext.getString(ResourceIds.resourceId2132018542))
                content1(it.statusLabelOf { id -> mContext.getString(id) })
                title2(mContext.getString(ResourceIds.resourceId2132018533))
                // The task id is converted to text with toString and shown without any formatting.
                content2(it.id.toString())
            })

            add(TwoColumnViewModel().apply {
                id("creator_created_columns")
                title1(mContext.getString(ResourceIds.resourceId2132018529))
                content1(it.userDisplayName())
                title2(mContext.getString(ResourceIds.resourceId2132018527))
                // The due date is formatted with the month-day format.
                content2(it.formatDueDate(mMonthDayDateFormat))
            })

            // The category row is added only when hasCategory is true.
            if (it.hasCategory()) {
                add(OneColumnModel().apply {
                    id("category_column")
                    body(mContext.getString(ResourceIds.resourceId2132018525))
                    title(it.categoryOrDash())
                })
            }

            // The header is added only for a non-null, non-empty list; a null list is also skipped
            // by the safe-call forEach below, so nothing is added for it.
            if (!sharedWithUsers.isNullOrEmpty()) {
                add(HeaderStringModel().apply {
                    id("header_shared_with")
                    title(mContext.getString(ResourceIds.resourceId2132018538))
                })
            }

            sharedWithUsers?.forEach { user ->
                add(UserViewModel().apply {
                    // Each user row gets its id from userCacheKey, so rows are keyed per user and
                    // not by their position in the list.
                    id(user.userCacheKey())
                    setImageUrl(user.profilePhotoUrl)
                    setPlaceholder(user.statusLabelRes())
                    setInitials(user.displayEmailOrEmpty())
                    setTitle(user.getDescriptionOrEmpty())
                })
            }

            // The contact rows come after the shared users; the listener's onTitleChanged and
            // onSearchChanged are passed as function references.
            addContactSection(
                loginSettings,
                mContext,
                listener::onTitleChanged,
                listener::onSearchChanged
            )

            // The files header and the view-all row both use attachmentCount, which is a different
            // call from the validAttachmentCount used for the carousel.
            val uploadedFileCount = it.attachmentCount()
            if (uploadedFileCount > 0) {
                add(HeaderStringModel().apply {
                    id("header_files")
                    title(mContext.getString(ResourceIds.resourceId2132017646))
                })
            }
            // firstFiveAttachments can return null, and in that case no file rows are added even
            // when the header was added.
            val files = it.firstFiveAttachments()
            files?.let {
                for (file in files) {
                    add(FileModel().apply {
                        id(file.cacheKey)
                        imageUrl(file.previewName)
                        placeholderRes(file.fileTypeLabel)
                        title(file.displayTitle)
                        subtitle(file.getUploadDate(mShortMonthDayDateFormat))
                        // A tap sends that file object to onFileReceived.
                        onClick { listener.onFileReceived(file) }
                    })
                }
            }
            // The view-all row depends only on attachmentCount being above zero, not on how many
            // file rows were added above it.
            if (uploadedFileCount > 0) {
                add(ViewAllModel2().apply {
                    id("view_more_files")
                    onClick { listener.onDismiss() }
                })
            }
        }
    }
}
