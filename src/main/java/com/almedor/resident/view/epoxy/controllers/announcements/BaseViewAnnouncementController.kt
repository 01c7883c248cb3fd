/*
 * The shared base for Epoxy controllers that render one AnnouncementDTO. It fixes the data type,
 * requires subclasses to supply a file download listener, and holds the string IDs for the views
 * those subclasses build.
 */
package com.almedor.resident.view.epoxy.controllers.announcements

import com.airbnb.epoxy.TypedEpoxyController
import com.almedor.resident.data.AnnouncementDTO
import app.form.listener.FileDownloadListener

abstract class BaseViewAnnouncementController :
    TypedEpoxyController<AnnouncementDTO>() {

    /**
     * Declared as an abstract var, so a subclass may defer setting it, for example with lateinit.
     */
    abstract var listener: FileDownloadListener

    /**
     * Protected, so only subclasses can reference these model ID constants.
     */
    protected companion object {
        const val TITLE_HEADER_VIEW_ID = "header_title"
        const val DETAILS_HEADER_VIEW_ID = "header_details"
        const val ANNOUNCEMENT_CREATED_BY_VIEW_ID = "announcement_created_by_column"
        const val ANNOUNCEMENT_CREATED_DATE_VIEW_ID = "announcement_created_column"
        const val DESCRIPTION_TEXT_VIEW_ID = "description_text"
        const val FILES_VIEW_MORE_VIEW_ID = "view_more_files"
        const val FILES_HEADER_VIEW_ID = "header_files"
        const val PHOTO_CAROUSEL_VIEW_ID = "photo_carousel"
    }
}
