/*
 * Renders a list of paired cell value providers as Epoxy table rows by passing the whole list to
 * addTableRows on each build.
 */
package com.almedor.resident.view.epoxy.controllers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import com.airbnb.epoxy.TypedEpoxyController
import app.viewmodel.CellValueProvider
import ui.contact.addTableRows

class DataTable2Controller : TypedEpoxyController<List<Pair<CellValueProvider, CellValueProvider>>>(), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so a Context must be registered before the first
     * build.
     */
    private val mContext: Context by inject()

    override fun buildModels(viewModel: List<Pair<CellValueProvider, CellValueProvider>>) {
        addTableRows(viewModel, context = mContext)
    }
}
