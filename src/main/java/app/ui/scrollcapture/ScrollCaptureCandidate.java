/*
 * Immutable record of one node found by ScrollCaptureSearch: the node, its depth, its rounded
 * viewport bounds in the window and the layout coordinates those bounds came from.
 */
package app.ui.scrollcapture;

import app.ui.layout.PointerEvent;
import app.ui.semantics.SemanticsTreeNode;

import app.units.PixelBounds;

final class ScrollCaptureCandidate {

    private final SemanticsTreeNode node;

    /**
     * The search adds one per capturable level, so a candidate found under a start node searched
     * at depth 0 has depth 1.
     */
    private final int depth;

    /**
     * Rounded to whole pixels and never empty when built by the search, which skips empty bounds.
     */
    private final PixelBounds viewportBoundsInWindow;

    private final PointerEvent coordinates;

    public ScrollCaptureCandidate(SemanticsTreeNode node, int depth, PixelBounds viewportBoundsInWindow, PointerEvent coordinates) {
        this.node = node;
        this.depth = depth;
        this.viewportBoundsInWindow = viewportBoundsInWindow;
        this.coordinates = coordinates;
    }

    public final PointerEvent getCoordinates() {
        return this.coordinates;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final SemanticsTreeNode getNode() {
        return this.node;
    }

    public final PixelBounds getViewportBoundsInWindow() {
        return this.viewportBoundsInWindow;
    }

    @Override
    public String toString() {
        return "ScrollCaptureCandidate(node=" + this.node + ", depth=" + this.depth + ", viewportBoundsInWindow=" + this.viewportBoundsInWindow + ", coordinates=" + this.coordinates + ')';
    }
}
