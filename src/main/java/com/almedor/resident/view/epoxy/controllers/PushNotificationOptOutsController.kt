/*
 * Builds the push notification settings list from a map of categories to opt-out entries, with one
 * section for each category whose list is non-empty. Each section has a header, a description
 * taken from the first entry, and one toggle per entry. Toggling reports the new opt-out state to
 * the listener, which is lateinit and must be set before any toggle is used.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import app.util4.CategoryKey
import com.airbnb.epoxy.TypedEpoxyController
import com.almedor.resident.data.PushNotificationOptOutDTO
import app.form.listener.PushOptOutListener
import app.ui.models.HeaderStringModel
import app.ui.models.LongTextViewModel
import app.ui.models.ToggleViewModel
import app.ui.models.addAnchor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PushNotificationOptOutsController : TypedEpoxyController<Map<CategoryKey, List<PushNotificationOptOutDTO>>>(), KoinComponent {
    private val mContext by inject<Context>()
    lateinit var listener: PushOptOutListener


    override fun buildModels(data: Map<CategoryKey, List<PushNotificationOptOutDTO>>) {
        addAnchor()

        data.forEach {
            // Only the first entry supplies the category description. An empty list yields null
            // here, so that whole category is skipped.
            val optOutData = it.value.firstOrNull()

            if (optOutData != null) {
                add(HeaderStringModel().apply {
                    id("header:${it.key.id}")
                    title(mContext.getString(it.key.titleRes))
                })
                add(LongTextViewModel().apply {
                    id("description:${it.key.id}")
                    text(optOutData.categoryDescription ?: "")
                })
                it.value.forEach { optOut ->
                    add(ToggleViewModel().apply {
                        id("subcategory:${optOut.id}")
                        // Example: an entry with isOptedOut true shows unchecked. Switching it on
                        // gives isChecked true, so setPushOptOut(optOut, false) is called.
                        checked(!optOut.isOptedOut)
                        text(optOut.subCategoryName ?: "")
                        // The toggle shows "enabled", the listener receives the opt-out flag
                        onCheckedChange { isChecked ->
                            listener.setPushOptOut(optOut, !(isChecked as Boolean))
                        }
                    })
                }
            }
        }
    }
}
