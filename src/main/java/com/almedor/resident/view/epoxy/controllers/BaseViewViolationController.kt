/*
 * Base for Epoxy controllers that build a violation screen from a violation and site settings.
 * Subclasses must provide a ResidentListListener and a context supplier, and they share one set of
 * fixed model ids.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import com.airbnb.epoxy.Typed2EpoxyController
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.ViolationDTO
import app.form.listener.ResidentListListener

abstract class BaseViewViolationController : Typed2EpoxyController<ViolationDTO?, SiteSettingsV2DTO?>() {

    abstract var listener: ResidentListListener
    /**
     * This is a function rather than a stored Context and may return null, so callers must handle
     * having no context when models are built.
     */
    abstract var getContext: () -> Context?

    protected companion object {
        const val TITLE_HEADER_VIEW_ID = "header_title"
        const val STAGE_NAME_COLUMN_VIEW_ID = "stage_name_column"
        const val IMPORTANT_DATES_COLUMNS_VIEW_ID = "important_dates_columns"
        const val DESCRIPTION_TEXT_VIEW_ID = "description_text"
        const val PHOTO_CAROUSEL_VIEW_ID = "photo_carousel"
        const val REQUIRED_ACTIONS_VIEW_ID = "required_actions"
        const val DETAILS_HEADER_VIEW_ID = "header_details"
        const val FILES_HEADER_VIEW_ID = "header_files"
        const val FILES_VIEW_MORE_VIEW_ID = "view_more_files"
    }

}
