/*
 * Shows a request's files by reusing ViewRequestFragment with a ViewRequestFilesController.
 * createIntent hosts it in FragmentActivity with a files title.
 */
package com.almedor.resident.fragment.requests

import android.content.Context
import android.os.Bundle
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.view.epoxy.controllers.BaseViewRequestController
import com.almedor.resident.view.epoxy.controllers.ViewRequestFilesController

open class ViewRequestFilesFragment : ViewRequestFragment() {

    override val controller: BaseViewRequestController = ViewRequestFilesController()

    companion object {
        fun createIntent(context: Context, id: Long) =
            FragmentActivity.createIntent(
                context = context,
                fragmentName = ViewRequestFilesFragment::class.java.name,
                title = context.getString(DrawableIds.requestFilesTitle),
                fragmentArgs = Bundle().also {
                    // The request id goes under ViewRequestFragment.key so that the base fragment
                    // can read it.
                    it.putLong(ViewRequestFragment.key, id)
                }
            )
    }
}
