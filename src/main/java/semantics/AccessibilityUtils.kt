/*
 * Fills accessibility collection and collection-item info from semantics nodes. An explicit
 * CollectionInfo or CollectionItemInfo is copied straight across. Otherwise, for a
 * CollectionContainer and its children, the info is derived from the children that carry the
 * Selected property, laid out as a single row or a single column. isMostlyHorizontal picks that
 * orientation from the item centres, and both apply functions use it so a container and its items
 * agree.
 */
package semantics

import ui.accessibility.AccessibilityNode
import ui.geometry.Offset
import ui.semantics.GridSize
import ui.semantics.SemanticsNode
import ui.semantics.SemanticsProperties
import ui.semantics.getOrNull
import kotlin.math.abs

object AccessibilityUtils {

    fun applyCollectionInfo(node: SemanticsNode, accessibilityNode: AccessibilityNode) {
        val rangeInfo = node.config.getOrNull(SemanticsProperties.CollectionInfo)
        if (rangeInfo != null) {
            accessibilityNode.collectionInfo = rangeInfo.toRangeInfo()
            return
        }

        val selectedItemNodes = mutableListOf<SemanticsNode>()
        // Children count by presence of the Selected key, not its value, so unselected items that
        // expose it still count.
        if (node.config.getOrNull(SemanticsProperties.CollectionContainer) != null) {
            node.children.forEach { childNode ->
                if (childNode.config.contains(SemanticsProperties.Selected))
                    selectedItemNodes.add(childNode)
            }
        }

        if (selectedItemNodes.isNotEmpty()) {
            val horizontal = isMostlyHorizontal(selectedItemNodes)
            // A horizontal run becomes 1 row by N columns, otherwise N rows by 1 column; three
            // items side by side give 1 by 3.
            accessibilityNode.collectionInfo = AccessibilityNode.CollectionInfo.create(
                if (horizontal) 1 else selectedItemNodes.size,
                if (horizontal) selectedItemNodes.size else 1,
                false,
                0
            )
        }
    }

    fun applyCollectionItemInfo(node: SemanticsNode, accessibilityNode: AccessibilityNode) {
        val itemInfo = node.config.getOrNull(SemanticsProperties.CollectionItemInfo)
        if (itemInfo != null) {
            accessibilityNode.collectionItemInfo = AccessibilityNode.CollectionItemInfo.create(
                itemInfo.rowIndex, itemInfo.rowSpan, itemInfo.columnIndex, itemInfo.columnSpan,
                false, node.config.getOrElse(SemanticsProperties.Selected) { false }
            )
            return
        }

        node.parent?.let { parent ->
            if (parent.config.getOrNull(SemanticsProperties.CollectionContainer) != null) {
                val parentInfo = parent.config.getOrNull(SemanticsProperties.CollectionInfo)
                // Negative row or column counts in the parent's CollectionInfo suppress derived
                // item info; a missing CollectionInfo counts as valid.
                val hasInvalidBounds = parentInfo?.hasNegativeBounds() ?: false

                if (!hasInvalidBounds && node.config.contains(SemanticsProperties.Selected)) {
                    val selectedItems = mutableListOf<SemanticsNode>()
                    // Number of selectable siblings placed before this node
                    var itemIndex = 0
                    parent.children.forEach { child ->
                        if (child.config.contains(SemanticsProperties.Selected)) {
                            selectedItems.add(child)
                            // The index comes from placement order rather than child order:
                            // siblings placed at 0, 1 and 2 give the node placed at 2 index 2,
                            // which lands in column 2 of row 0 when horizontal.
                            if (child.layoutNode.placeOrder < node.layoutNode.placeOrder) {
                                itemIndex++
                            }
                        }
                    }

                    if (selectedItems.isNotEmpty()) {
                        val horizontal = isMostlyHorizontal(selectedItems)
                        val collectionItemInfo = AccessibilityNode.CollectionItemInfo.create(
                            if (horizontal) 0 else itemIndex,
                            1,
                            if (horizontal) itemIndex else 0,
                            1,
                            false,
                            node.config.getOrElse(SemanticsProperties.Selected) { false }
                        )
                        if (collectionItemInfo != null) {
                            accessibilityNode.collectionItemInfo = collectionItemInfo
                        }
                    }
                }
            }
        }
    }

    private fun GridSize.toRangeInfo(): AccessibilityNode.CollectionInfo {
        return AccessibilityNode.CollectionInfo.create(rows, columns, false, 0)
    }

    // Sums the distances between neighbouring items and compares the two axes
    private fun isMostlyHorizontal(items: List<SemanticsNode>): Boolean {
        // Zero or one item counts as horizontal, which also keeps reduce from running on an empty
        // list.
        if (items.size < 2) return true
        val deltas = mutableListOf<Offset>()
        var prev: SemanticsNode? = null
        // prev starts null and is set to items[0] on the first pass, then trails the current item.
        for (i in 1 until items.size) {
            val node = items[i]
            if (prev == null) {
                prev = items[i - 1]
            }
            val delta = Offset(
                abs(prev.boundsInRoot.center.x - node.boundsInRoot.center.x),
                abs(prev.boundsInRoot.center.y - node.boundsInRoot.center.y)
            )
            deltas.add(delta)
            prev = node
        }
        // Centres at (0,0), (10,1) and (20,0) give the delta (10,1) twice, totalling (20,2), so
        // the items are horizontal; equal totals count as vertical.
        return deltas.reduce { total, item -> total + item }.run { y < x }
    }

    private fun GridSize.hasNegativeBounds(): Boolean {
        return rows < 0 || columns < 0
    }

    /**
     * True for either an explicit CollectionInfo or a CollectionContainer marker.
     */
    fun isScrollable(node: SemanticsNode): Boolean {
        return node.config.getOrNull(SemanticsProperties.CollectionInfo) != null
                || node.config.getOrNull(SemanticsProperties.CollectionContainer) != null
    }
}
