/*
 * Finds nodes in a semantics tree that can capture scrolling and reports each through a callback.
 * A node qualifies when it is visible, not excluded, has non-empty window bounds, a scroll capture
 * handler and a scroll range whose maximum exceeds zero. The search walks children with an
 * explicit stack, passes through nodes that fail the capture test to reach their children, and
 * recurses below each candidate with depth raised by one.
 */
package app.ui.scrollcapture;

import app.ui.layout.PointerEvent;
import app.ui.layout.PointerEventUtils;

import app.units.PixelBounds;
import app.units.PixelBoundsUtils;

import app.ui.semantics.ActionKeys;
import app.ui.semantics.ConfigLookup;
import app.ui.semantics.PropertyKeys;
import app.ui.semantics.ScrollRange;
import app.ui.semantics.SemanticsTreeNode;

import app.collections.ArrayVector;

import androidx.compose.ui.node.m_2;

import app.ui.diagnostics.DragAndDropLogger;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ScrollCaptureSearch {
    private static final boolean isScrollCapturable(SemanticsTreeNode node) {
        Function2 handler = getScrollCaptureHandler(node);
        ScrollRange range = (ScrollRange) ConfigLookup.getOrNull(node.getConfig(), PropertyKeys.Registry.getScrollRangeKey());
        // Both config entries must exist; the maximum is read by invoking its function, so a range
        // whose maximum is 0 fails the test.
        return handler != null && range != null && ((Number) range.getMaxValue().invoke()).floatValue() > 0.0F;
    }

    private static final List getScrollChildren(SemanticsTreeNode node) {
        return node.getChildren(false, false, false);
    }

    public static final Function2 getScrollCaptureHandler(SemanticsTreeNode node) {
        return (Function2) ConfigLookup.getOrNull(node.getConfig(), ActionKeys.INSTANCE.getScrollCaptureHandlerKey());
    }

    private static final boolean isScrollCaptureVisible(SemanticsTreeNode node) {
        // A node counts as hidden either through its own flag or through the hidden key in its
        // config.
        return !node.isHidden() && !node.getConfig().contains(PropertyKeys.Registry.getHiddenKey());
    }

    /**
     * Walks the tree depth-first; children of nodes that cannot capture scrolling are pushed
     * onto the same stack, capturable nodes are reported and searched recursively.
     */
    static final void collectScrollCandidates(SemanticsTreeNode parent, int depth, Function1 onScrollCandidateFound) {
        ArrayVector stack = new ArrayVector(new SemanticsTreeNode[16], 0);
        List scrollChildren = getScrollChildren(parent);

        accumulate:
        while (true) {
            // Pushed children go on top of whatever remains, so a non-capturable node's children
            // are handled before its unvisited siblings.
            stack.addAll(stack.getSize(), scrollChildren);

            while (stack.isNotEmpty()) {
                // Popping from the end visits siblings last to first.
                SemanticsTreeNode node = (SemanticsTreeNode) stack.removeAt(stack.getSize() - 1);
                // A hidden or excluded node is dropped together with its whole subtree, as is one
                // with empty bounds below.
                if (isScrollCaptureVisible(node) && !node.getConfig().contains(PropertyKeys.Registry.getExcludedKey())) {
                    m_2 coordinator = node.findCoordinator();
                    if (coordinator == null) {
                        DragAndDropLogger.fail("Expected semantics node to have a coordinator.");
                        throw new KotlinNothingValueException();
                    }

                    PointerEvent coordinates = coordinator.v1();
                    PixelBounds boundsInWindow = PixelBoundsUtils.roundToPixelBounds(PointerEventUtils.boundsInWindow(coordinates));
                    if (boundsInWindow.isEmpty()) {
                        continue;
                    }
                    if (!isScrollCapturable(node)) {
                        scrollChildren = getScrollChildren(node);
                        // Jumps back to push this node's children; depth stays the same, since
                        // only capturable nodes add a level.
                        continue accumulate;
                    }

                    int childDepth = depth + 1;
                    onScrollCandidateFound.invoke(new ScrollCaptureCandidate(node, childDepth, boundsInWindow, coordinates));
                    // The candidate is reported before its descendants, which are searched with
                    // the raised depth.
                    collectScrollCandidates(node, childDepth, onScrollCandidateFound);
                }
            }
            // Reached once the stack drains; the outer loop only repeats through continue
            // accumulate.
            return;
        }
    }
}
