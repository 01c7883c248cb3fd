/*
 * Builds the rows of a screen that shows one calendar event, adding each model to the controller
 * in the order it will appear. buildModels reads the event and an optional task from the given
 * view model. It then picks one of two layouts, depending on whether the event is tied to a task:
 * a maintenance-request layout or a plain event layout. That test runs twice, once for the date
 * section and once for the details section. The context, the date formats and the other services
 * come lazily from Koin the first time they are read. `listener` is read only inside attachment
 * click handlers, so it must be assigned before any attachment row is tapped.
 */
package com.almedor.resident.view.epoxy.controllers.communityCalendar

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import android.content.Context
import android.view.View
import app.calendar3.ViewCalendarEventViewModel
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.TaskDTO
import app.core.FeatureFlagManager
import app.display.categoryOrDash
import app.display.formatDueDate
import app.display.formatEventRange
import app.display.formatEventTitle
import app.display.getFileName
import app.display.hasCategory
import app.display.hasTaskAssociation
import app.display.statusIconRes
import app.display.statusLabelOf
import app.display.statusTextRes
import app.display.userDisplayName
import app.lease.AppointmentStatus
import app.form.listener.FileOpenListener
import app.ui.models.AttachmentViewModel
import app.ui.models.DividerViewModel
import app.ui.models.HeaderStringModel
import app.ui.models.IconHeaderView
import app.ui.models.OneColumnIconContentModel
import app.ui.models.OneColumnModel
import app.ui.models.TextPillHeaderViewModel
import app.ui.models.TwoColumnViewModel
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import java.text.DateFormat

class ViewCalendarEventController : BaseViewCalendarEventController(), KoinComponent {
   // Dependencies are resolved lazily from the container's root scope
   private val mContext: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(Context::class, null, null)
   }
   /**
    * The four DateFormat fields share one type and differ only in their Koin qualifier name, so
    * the qualifier alone decides which format each field gets.
    */
   private val mCompactDateFormat: DateFormat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(DateFormat::class, named("compactDate"), null)
   }

   private val mDateFormat: DateFormat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(DateFormat::class, named("time"), null)
   }

   private val mShortMonthFormat: DateFormat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(DateFormat::class, named("dateShortMonthDay"), null)
   }

   private val mWeekDayFormat: DateFormat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(DateFormat::class, named("dateWeekday"), null)
   }

   private val mFeatureFlagManager: FeatureFlagManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get(FeatureFlagManager::class, null, null)
   }

   /**
    * This is lateinit and read only when an attachment row is clicked; a click before assignment
    * throws UninitializedPropertyAccessException.
    */
   override lateinit var listener: FileOpenListener
   override lateinit var getContext: (() -> Context)


   override fun buildModels(viewModel: ViewCalendarEventViewModel?) {
      // A null view model, or a view model without an event, returns before anything is added, so
      // this build produces no rows at all.
      if (viewModel == null) return

      val calendarEventViewModel: CalendarEventDTO = viewModel.calendarEvent ?: return
      val taskViewModel: TaskDTO? = viewModel.task

      val headerViewModel = HeaderStringModel().apply {
         id("header_title")
         // getString is passed as a function reference, so the title formatter can look up
         // resource strings without holding the context itself.
         title(calendarEventViewModel.formatEventTitle(mContext::getString))
         hasCustomColor(true)
      }
      add(headerViewModel)

      // A task-linked event gets a maintenance-request header and a date row with a status pill;
      // any other event gets a single icon row with the date range as its content.
      if (calendarEventViewModel.hasTaskAssociation()) {
         // Maintenance Request header

         val maintenanceRequestHeaderViewModel: IconHeaderView = IconHeaderView().apply {
            id("maintenance_request_title")
            icon(DrawableIds.maintenanceRequest)
            title(mContext.getString(ResourceIds.maintenanceRequestTitle))
         }

         add(maintenanceRequestHeaderViewModel)

         // date and time
         val dateTimeViewModel: IconHeaderView = IconHeaderView().apply {
            id("maintenance_request_date_header_title")
            icon(DrawableIds.dateTime)
            title(mContext.getString(ResourceIds.dateTimeTitle))
         }

         add(dateTimeViewModel)

         // This passes the same formatEventRange arguments as the plain-event branch below, so
         // both layouts show identical date text; change both calls together.
         val dateTimeContentViewModel: TextPillHeaderViewModel = TextPillHeaderViewModel().apply {
            id("maintenance_request_date_time_text")
            setTitle6(
               calendarEventViewModel.formatEventRange(
                  mWeekDayFormat,
                  mShortMonthFormat,
                  mDateFormat,
                  calendarEventViewModel.isAllDay,
                  mContext::getString
               )
            )
         }

         // A status message resource is found only when the task and its requested time both
         // exist; in any other case statusString stays null.
         var statusString: Int? = null
         if (taskViewModel != null && taskViewModel.taskRequestedTime != null) {
            statusString = taskViewModel.taskRequestedTime?.let { AppointmentStatus.fromStatusId(it.status) }?.messageRes
         }

         // If there is no status resource, no pill text is set, but the pill style and background
         // below are still applied.
         if (statusString != null) {
            dateTimeContentViewModel.setPillText(mContext.getString(statusString))
         }

         // statusTextRes and statusIconRes are called on a possibly null receiver, so they also
         // run when there is no task or requested time.
         dateTimeContentViewModel.setPillTextStyle(
             taskViewModel?.taskRequestedTime.statusTextRes()
            )

         dateTimeContentViewModel.setPillBackground2(
             taskViewModel?.taskRequestedTime.statusIconRes()
            )

         // The reschedule button is always hidden on this read-only view.
         dateTimeContentViewModel.setRescheduleButtonVisibility(View.GONE)

         add(dateTimeContentViewModel)
      } else {
         // Date & Time header

         val dateTimeViewModel = OneColumnIconContentModel().apply {
            id("date_time_text")
            icon(DrawableIds.dateTime)
            title(mContext.getString(ResourceIds.dateTimeTitle))
            content(
               calendarEventViewModel.formatEventRange(
                  mWeekDayFormat,
                  mShortMonthFormat,
                  mDateFormat,
                  calendarEventViewModel.isAllDay,
                  mContext::getString
               )
            )
            hasCustomContentColor(false)
         }

         add(dateTimeViewModel)
      }

      val locationViewModel: OneColumnIconContentModel = OneColumnIconContentModel().apply {
         id("location_text")
         icon(DrawableIds.location)
         title(mContext.getString(ResourceIds.locationTitle))
         // A missing location shows the literal text "N/A" instead of leaving the row empty.
         content(calendarEventViewModel.location ?: "N/A")
      }
      add(locationViewModel)

      // If the event is task-linked but the task itself is null, neither branch adds anything, so
      // no details section appears at all.
      if (calendarEventViewModel.hasTaskAssociation()) {
         if (taskViewModel != null) {
            // Details
            // Status / #
            // Creator / Created
            // Category
            val detailsHeaderViewModel: IconHeaderView = IconHeaderView().apply {
               id("header_details")
               icon(DrawableIds.details)
               title(mContext.getString(ResourceIds.detailsTitle))
            }

            add(detailsHeaderViewModel)

            // Both columns come from the task: its status label and its numeric id converted to
            // text.
            val statusNumberViewModel: TwoColumnViewModel = TwoColumnViewModel().apply {
               id("status_number_columns")
               title1(mContext.getString(ResourceIds.statusTitle))
               content1(taskViewModel.statusLabelOf(mContext::getString))
               title2(mContext.getString(ResourceIds.numberTitle))
               content2(taskViewModel.id.toString())
            }

            add(statusNumberViewModel)

            val creatorCreatedViewModel: TwoColumnViewModel = TwoColumnViewModel().apply {
               id("creator_created_columns")
               title1(mContext.getString(ResourceIds.creatorTitle))
               content1(taskViewModel.userDisplayName())
               title2(mContext.getString(ResourceIds.createdTitle))
               // The "created" column is filled from formatDueDate using the compact date format.
               content2(taskViewModel.formatDueDate(mCompactDateFormat))
            }

            add(creatorCreatedViewModel)

            // The category row is added only when hasCategory is true; otherwise the details
            // section ends after the creator row.
            if (taskViewModel.hasCategory()) {
               val categoryViewModel: OneColumnModel = OneColumnModel().apply {
                  text("category_column")
                  // In this model, body holds the category label and title holds the value.
                  body(mContext.getString(ResourceIds.categoryTitle))
                  title(taskViewModel.categoryOrDash())
               }

               add(categoryViewModel)
            }
         }
      } else {
         // Details
         val detailsViewModel: OneColumnIconContentModel = OneColumnIconContentModel().apply {
            id("header_details")
            icon(DrawableIds.details)
            title(mContext.getString(ResourceIds.detailsTitle))
            // The event description is bound as HTML, and a missing description falls back to
            // "N/A".
            content(calendarEventViewModel.description ?: "N/A")
            bindAsHtml(true)
         }

         add(detailsViewModel)
      }

      // Attachments
      val dividerViewModel = DividerViewModel().apply {
         key("divider")
      }
      add(dividerViewModel)

      // The attachments header and its rows are added only when the list is non-null and has at
      // least one file.
      if (!calendarEventViewModel.attachments.isNullOrEmpty()) {

         val attachmentHeaderViewModel: IconHeaderView = IconHeaderView().apply {
            id("header_attachments")
            icon(DrawableIds.attachments)
            title(mContext.getString(ResourceIds.attachmentsTitle))
         }

         add(attachmentHeaderViewModel)

         val files: List<FileDTO> = calendarEventViewModel.attachments ?: emptyList()

         files.forEachIndexed { index, file ->
            val attachmentViewModel: AttachmentViewModel = AttachmentViewModel().apply {
               // Each row's id carries its list index, so three files give attachments_text_0
               // through attachments_text_2, and the ids stay unique within the list.
               id("attachments_text_$index")
               setTitle(calendarEventViewModel.getFileName(index))
               setVisible(true)
               setOnClick {
                  // The tapped file is looked up again by index in the event's attachments list at
                  // click time, not taken from the captured file.
                  listener.onFileOpened(calendarEventViewModel.attachments!![index])
               }
            }
            add(attachmentViewModel)
         }
      }
   }
}
