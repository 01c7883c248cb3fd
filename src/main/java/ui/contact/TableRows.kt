/*
 * Turns a list of provider pairs into Epoxy table rows, adding one model per pair in list order
 * and choosing the layout from its pairCount. Titles and contents come from resolve callbacks that
 * look up string resources on the given context.
 */
package ui.contact

import android.content.Context
import com.airbnb.epoxy.EpoxyController
import app.ui.models.OneColumnModel
import app.ui.models.TwoColumnViewModel
import app.viewmodel.CellValueProvider
import app.viewmodel.pairCount

/**
 * Add table row items
 *
 * OneColumnModel: Field name/value take the entire line
 * TwoColumnViewModel: two values are passed (up to 2)
 */
fun EpoxyController.addTableRows(
    viewModel: List<Pair<CellValueProvider, CellValueProvider?>>,
    context: Context,
    idPrefix: String = ""
) {
    viewModel.withIndex().map {
        // Ids join prefix, index and count: prefix "fee", index 3 and count 2 give
        // "fee_3_row_2_columns", and with the default empty prefix the id starts with an
        // underscore.
        val id = "${idPrefix}_${it.index}_row_${it.value.pairCount}_columns"

        // Counts other than 1 or 2 add nothing, yet the index still advances, so later rows keep
        // ids tied to their list positions.
        when (it.value.pairCount) {
            1 -> {
                OneColumnModel().apply {
                    id(id)
                    body(it.value.first.resolveTitle { res -> context.getString(res) })
                    title(it.value.first.resolveContent { res -> context.getString(res) })
                }.also { add(it) }
            }
            2 -> {
                TwoColumnViewModel().apply {
                    id(id)
                    title1(
                        it.value.first.resolveTitle { res ->
                            context.getString(res)
                        }
                    )
                    content1(
                        it.value.first.resolveContent { res ->
                            context.getString(res)
                        }
                    )
                    // A null second provider shows an empty title and content instead of dropping
                    // the column.
                    title2(
                        it.value.second?.resolveTitle { res ->
                            context.getString(res)
                        } ?: ""
                    )
                    content2(
                        it.value.second?.resolveContent { res ->
                            context.getString(res)
                        } ?: ""
                    )
                }.also { add(it) }
            }
            else -> {
                // no action
            }
        }
    }
}
