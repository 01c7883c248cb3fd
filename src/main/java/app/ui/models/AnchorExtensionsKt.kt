package app.ui.models

import android.view.View
import com.airbnb.epoxy.k_2

/**
 * Adds an invisible divider with the key "anchor". INVISIBLE keeps its space in the layout. Add it
 * at most once per build, because Epoxy ids must be unique.
 */
fun k_2.addAnchor() {
    add(DividerViewModel_().apply {
        key("anchor")
        visibility(View.INVISIBLE)
    })
}
