/*
 * The shared base for Epoxy controllers that render a ViewCalendarEventViewModel. It requires
 * subclasses to supply a file open listener and a way to get a Context. It also holds string IDs
 * for the header, detail, attachment and maintenance request views.
 */
package com.almedor.resident.view.epoxy.controllers.communityCalendar

import android.content.Context
import app.calendar3.ViewCalendarEventViewModel
import com.airbnb.epoxy.TypedEpoxyController
import app.form.listener.FileOpenListener

abstract class BaseViewCalendarEventController : TypedEpoxyController<ViewCalendarEventViewModel>() {

    abstract var listener: FileOpenListener
    /**
     * This is a function rather than a stored Context, so a subclass gets the Context at the
     * moment it calls it.
     */
    abstract var getContext: () -> Context

    /**
     * Some values, such as "header_title", match those in BaseViewAnnouncementController. Model
     * IDs only need to be unique within one controller's model list.
     */
    protected companion object {
        const val TITLE_HEADER_VIEW_ID = "header_title"
        const val DETAILS_TEXT_VIEW_ID = "header_details"
        const val CATEGORY_COLUMN_VIEW_ID = "category_column"
        const val CREATOR_CREATED_COLUMNS_VIEW_ID = "creator_created_columns"
        const val DATE_TIME_TEXT_VIEW_ID = "date_time_text"
        const val DIVIDER_VIEW_ID = "divider"
        const val STATUS_NUMBER_COLUMNS_VIEW_ID = "status_number_columns"
        const val LOCATION_TEXT_VIEW_ID = "location_text"
        const val ATTACHMENTS_TEXT_VIEW_ID = "attachments_text"
        const val ATTACHMENTS_HEADER_VIEW_ID = "header_attachments"
        const val TITLE_MAINTENANCE_REQUEST_VIEW_ID = "maintenance_request_title"
        const val TITLE_MAINTENANCE_DATE_HEADER_VIEW_ID = "maintenance_request_date_header_title"
        const val TITLE_MAINTENANCE_DATE_TIME_TEXT_VIEW_ID = "maintenance_request_date_time_text"
    }
}
