/*
 * Brings a region of an attached node into view through the spec found for it; a null spec does
 * nothing.
 */
package ui.bringintoview

import androidx.compose.foundation.relocation.b_2
import app.units.fromPacked
import ui.geometry.BoundingBox
import ui.geometry.toBoundingBox
import ui.node.ComposeNodeAccess
import ui.node.InputListener

object RelocationHelper {
    suspend fun bringIntoView(node: InputListener, boundingBox: BoundingBox? = null) {
        if (!node.layoutNode.isAttached) return
        val coordinates = ComposeNodeAccess.requireCoordinates(node)
        val spec = b_2.c(node)
        // Without an explicit box, the whole attached node is brought into view
        spec?.bringIntoView(coordinates) {
            // The fallback box is built from the node's packed size, or is null if its coordinates
            // have detached by then.
            boundingBox ?: coordinates.takeIf { it.isAttached }
                ?.packedSize()
                ?.fromPacked()
                ?.toBoundingBox()
        }
    }
}
