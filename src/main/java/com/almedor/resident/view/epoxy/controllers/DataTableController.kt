/*
 * Builds one OneColumnModel row per provider, resolving each provider's strings through a
 * Koin-injected Context and applying the same three constructor settings to every row.
 */
package com.almedor.resident.view.epoxy.controllers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import com.airbnb.epoxy.TypedEpoxyController
import app.ui.models.OneColumnModel
import app.viewmodel.CellValueProvider

class DataTableController(
    private val mTitleAllCaps: Boolean = false,
    private val mTitleTypeface: Int,
    private val mTitleAppearance: Int
) : TypedEpoxyController<List<CellValueProvider>>(), KoinComponent {

    private val mContext: Context by inject()

    override fun buildModels(viewModel: List<CellValueProvider>) {
        // Resolves string resource ids to text for each row
        val resolver: (Int) -> String = mContext::getString
        viewModel.forEachIndexed { index, cellValueProvider ->
            OneColumnModel().apply {
                // Ids come from list position, so the third item gets "2_row".
                id("${index}_row")
                // The all-caps flag, false by default, is what sets visibility.
                visible(mTitleAllCaps)
                // The resolved title fills body, while the resolved content fills title on the
                // next line.
                body(cellValueProvider.resolveTitle(resolver))
                title(cellValueProvider.resolveContent(resolver))
                iconRes(mTitleTypeface)
                titleRes(mTitleAppearance)
                add(this)
            }
        }
    }
}
