package com.almedor.resident.view.epoxy.controllers

import android.app.Application
import android.content.Context
import android.os.Looper
import app.ui.models.OneColumnModel
import app.ui.models.TwoColumnViewModel
import app.viewmodel.CellValueProvider
import app.viewmodel.DataCellViewModel
import com.airbnb.epoxy.TypedEpoxyController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.contact.addTableRows

/**
 * The detail screens (lease, profile, request, violation) show their facts through these table
 * controllers: which row model each cell becomes, in which order, under which id, and where the
 * label and the value go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableControllersTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun koin() {
        startKoin { modules(module { single<Context> { context } }) }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun idOf(key: String) = OneColumnModel().id(key).id()

    @Test
    fun dataTableMakesOneLabelledRowPerCellInOrderAndNothingForNoCells() {
        val controller = DataTableController(mTitleAllCaps = true, mTitleTypeface = 7, mTitleAppearance = 9)
        controller.setData(
            listOf(
                DataCellViewModel(title = "Unit", content = "4B"),
                DataCellViewModel(titleRes = android.R.string.ok, content = "Paid"),
            )
        )
        val rows = controller.adapter.copyOfModels.map { it as OneColumnModel }
        assertEquals(listOf(idOf("0_row"), idOf("1_row")), rows.map { it.id() })
        // The label (a title or a string resource) is the styled line, the value the content line.
        assertEquals(listOf("Unit", context.getString(android.R.string.ok)), rows.map { it.title })
        assertEquals(listOf("4B", "Paid"), rows.map { it.content })
        assertTrue(rows.all { it.allCaps && it.typeface == 7 && it.textAppearance == 9 })

        controller.setData(emptyList())
        // A rebuild is posted to the main thread; the first build runs at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.adapter.copyOfModels.isEmpty())
    }

    private class Rows(private val prefix: String) :
        TypedEpoxyController<List<Pair<CellValueProvider, CellValueProvider?>>>() {
        override fun buildModels(data: List<Pair<CellValueProvider, CellValueProvider?>>) {
            addTableRows(data, RuntimeEnvironment.getApplication(), prefix)
        }
    }

    @Test
    fun tableRowsUseTwoColumnsForAPairOneForALoneCellWithPositionalIds() {
        val controller = Rows("lease")
        controller.setData(
            listOf(
                DataCellViewModel(title = "Start", content = "Jan 1") to DataCellViewModel(title = "End", content = "Dec 31"),
                DataCellViewModel(title = "Rent", content = "$1,200.00") to null,
            )
        )
        val (pair, lone) = controller.adapter.copyOfModels
        pair as TwoColumnViewModel
        assertEquals(idOf("lease_0_row_2_columns"), pair.id())
        assertEquals(listOf("Start", "Jan 1", "End", "Dec 31"), listOf(pair.title1, pair.content1, pair.title2, pair.content2))
        lone as OneColumnModel
        assertEquals(idOf("lease_1_row_1_columns"), lone.id())
        assertEquals("Rent" to "$1,200.00", lone.title to lone.content)

        // Every row of DataTable2Controller has both cells, so all are two-column rows.
        val both = DataTable2Controller()
        both.setData(listOf(DataCellViewModel(title = "A", content = "1") to DataCellViewModel(title = "B", content = "2")))
        val only = both.adapter.copyOfModels.single() as TwoColumnViewModel
        assertEquals(idOf("_0_row_2_columns"), only.id())
    }
}
