/*
 * Appends an invisible divider model keyed "anchor" to the controller.
 */
package app.ui.models

import android.view.View
import com.airbnb.epoxy.EpoxyController

fun EpoxyController.addAnchor() {
    add(DividerViewModel().apply {
        key("anchor")
        visibility(View.INVISIBLE)
    })
}
