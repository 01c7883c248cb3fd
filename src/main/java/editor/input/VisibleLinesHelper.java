package editor.input;

import android.view.inputmethod.CursorAnchorInfo;

import androidx.annotation.NonNull;

import text.TextLayout;

import ui.geometry.BoundingBox;

/**
 * Helper for adding visible line bounds to CursorAnchorInfo (API 34+).
 */
final class VisibleLinesHelper {

    private VisibleLinesHelper() {
        // Singleton
    }

    public static final VisibleLinesHelper instance = new VisibleLinesHelper();

    /**
     * Add visible line bounds to the CursorAnchorInfo builder.
     *
     * @param builder The CursorAnchorInfo builder.
     * @param layout The text layout.
     * @param viewBounds The visible bounds.
     * @return The builder with visible line bounds added.
     */
    @NonNull
    public static CursorAnchorInfo.Builder addVisibleLineBounds(
            @NonNull CursorAnchorInfo.Builder builder,
            @NonNull TextLayout layout,
            @NonNull BoundingBox viewBounds
    ) {
        // An empty view box means no line can be visible, so the builder is returned with no line
        // bounds added.
        if (viewBounds.isEmpty()) {
            return builder;
        }

        // Find visible line range using line metrics
        float visibleTop = viewBounds.getTop();
        float visibleBottom = viewBounds.getBottom();

        // Lines are picked by the view's top and bottom edges, so a line cut off at either edge is
        // still reported.
        int startLine = layout.getLineForVerticalPosition(visibleTop);
        int endLine = layout.getLineForVerticalPosition(visibleBottom);

        // If the line found for the top edge comes after the one for the bottom edge, no bounds
        // are added.
        if (startLine > endLine) {
            return builder;
        }

        // Add each visible line's bounds
        for (int line = startLine; line <= endLine; line++) {
            float left = layout.getLineLeft(line);
            float top = layout.getLineTop(line);
            float right = layout.getLineRight(line);
            float bottom = layout.getLineBottom(line);

            // Each line's full layout extent is reported, without clipping it to the view bounds.
            builder.addVisibleLineBounds(left, top, right, bottom);
        }

        return builder;
    }
}
