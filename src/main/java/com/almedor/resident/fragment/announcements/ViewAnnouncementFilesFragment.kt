/*
 * Shows an announcement's attachments by reusing ViewAnnouncementFragment with a files-specific
 * controller. createIntent puts the announcement id under ViewAnnouncementFragment.ARG_ID. It then
 * passes this class's name, the localized attachments title, an icon and those arguments to
 * FragmentActivity.createIntent, which returns the Intent.
 */
package com.almedor.resident.fragment.announcements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.view.epoxy.controllers.announcements.BaseViewAnnouncementController
import com.almedor.resident.view.epoxy.controllers.announcements.ViewAnnouncementFilesController
import app.resources2.DrawableIds
import com.almedor.resident.R

open class ViewAnnouncementFilesFragment : ViewAnnouncementFragment() {
    /**
     * The controller is the only member this subclass overrides.
     */
    override val controller: BaseViewAnnouncementController = ViewAnnouncementFilesController()

    companion object {
        fun createIntent(context: Context, id: Long): Intent {
            val clazz = ViewAnnouncementFilesFragment::class.java
            val title = context.getString(R.string.attachments)
            val icon = DrawableIds.ic_announcement_files
            val args =
                Bundle().apply {
                    putLong(ViewAnnouncementFragment.ARG_ID, id)
                }

            return FragmentActivity.createIntent(
                context,
                clazz.name,
                title,
                icon,
                args,
            )
        }
    }
}
