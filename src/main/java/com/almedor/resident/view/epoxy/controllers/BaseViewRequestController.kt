/*
 * Base for Epoxy controllers that render a task, a list of user summaries and login settings,
 * which buildModels receives as three typed, nullable inputs. Subclasses must supply the listener
 * and build the models, and they share one set of fixed model id strings.
 */
package com.almedor.resident.view.epoxy.controllers

import com.airbnb.epoxy.Typed3EpoxyController
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.UserSummaryDTO
import app.form.listener.DocumentScreenListener

abstract class BaseViewRequestController : Typed3EpoxyController<TaskDTO?, List<UserSummaryDTO>?, LoginSettingsDTO?>() {

    /**
     * Abstract, so each subclass must hold its own DocumentScreenListener instance.
     */
    abstract var listener: DocumentScreenListener

    /**
     * Fixed ids give each section the same model identity on every rebuild, so Epoxy can diff a
     * section against its previous version instead of treating it as a new row.
     */
    protected companion object {
        internal const val TITLE_HEADER_VIEW_ID = "header_title"
        internal const val CATEGORY_COLUMN_VIEW_ID = "category_column"
        internal const val STATUS_NUMBER_COLUMNS_VIEW_ID = "status_number_columns"
        internal const val DESCRIPTION_TEXT_VIEW_ID = "description_text"
        internal const val PHOTO_CAROUSEL_VIEW_ID = "photo_carousel"
        internal const val DETAILS_HEADER_VIEW_ID = "header_details"
        internal const val FILES_HEADER_VIEW_ID = "header_files"
        internal const val FILES_VIEW_MORE_VIEW_ID = "view_more_files"
        internal const val SHARED_WITH_HEADER_VIEW_ID = "header_shared_with"
        internal const val CREATOR_CREATED_COLUMNS_VIEW_ID = "creator_created_columns"
        internal const val SCHEDULING_HEADER_VIEW_ID = "scheduling_header"
        internal const val HAS_PETS_ICON_VIEW_ID = "has_pets_icon"
        internal const val ENTRY_NOTES_ICON_VIEW_ID = "entry_notes_icon"
        internal const val ENTRY_PERMISSION_ICON_VIEW_ID = "entry_permission_icon"
        internal const val SCHEDULING_TIME_VIEW_ID = "scheduling_time"
    }

}
