/*
 * Shows a violation through ViewViolationFilesController, and createIntent builds an intent for
 * the shared FragmentActivity host that names this fragment and puts the id into its arguments
 * under ViewViolationFragment.idKey.
 */
package com.almedor.resident.fragment.violations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.view.epoxy.controllers.BaseViewViolationController
import com.almedor.resident.view.epoxy.controllers.ViewViolationFilesController

open class ViewViolationFilesFragment : ViewViolationFragment() {

    /**
     * Overriding the controller is the only change from ViewViolationFragment, so everything else
     * this screen does comes from that parent.
     */
    override val controller: BaseViewViolationController = ViewViolationFilesController()

    companion object {
        fun createIntent(context: Context, id: Long): Intent {
            return FragmentActivity.createIntent(
                context = context,
                fragmentName = ViewViolationFilesFragment::class.java.name,
                title = context.getString(ResourceIds.resourceId2132019163),
                fragmentArgs = Bundle().apply {
                    putLong(ViewViolationFragment.idKey, id)
                },
                navigationIcon = DrawableIds.iconViolationFiles,
            )
        }
    }
}
