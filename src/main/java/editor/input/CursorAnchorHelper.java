package editor.input;

import android.graphics.Matrix;
import android.view.inputmethod.CursorAnchorInfo;

import androidx.annotation.NonNull;

import kotlin.ranges.RangesKt;

import N0.P_2;

import T0.H_2;

import Y0.i_2;

import text.TextLayout;
import text.TextRangeUtils;

import app.units.LayoutUtils;

import ui.geometry.BoundingBox;

/**
 * Helper for building CursorAnchorInfo from the editor state and text layout.
 *
 * <p>Coordinates are set in the space described by the given Matrix.
 */
public abstract class CursorAnchorHelper {



    /**
     * Build a CursorAnchorInfo from the given state and layout.
     *
     * @param builder       The CursorAnchorInfo builder to reuse.
     * @param state         The current editor state containing text and selection.
     * @param mapping       The offset mapping.
     * @param layout        The text layout.
     * @param matrix        The current transformation matrix.
     * @param viewBounds    The bounds used to decide which parts are visible.
     * @param editorBounds  The bounds reported as editor bounds.
     * @param includeInsertionMarker Whether to include the insertion marker.
     * @param includeCharacterBounds Whether to include the composing text and its character bounds.
     * @param includeEditorBounds Whether to include the editor bounds (API 33+).
     * @param includeVisibleLineBounds Whether to include the visible line bounds (API 34+).
     * @return The built CursorAnchorInfo.
     */
    @NonNull
    public static CursorAnchorInfo buildCursorAnchorInfo(
            @NonNull CursorAnchorInfo.Builder builder,
            @NonNull EditorState state,
            @NonNull H_2 mapping,
            @NonNull TextLayout layout,
            @NonNull Matrix matrix,
            @NonNull BoundingBox viewBounds,
            @NonNull BoundingBox editorBounds,
            boolean includeInsertionMarker,
            boolean includeCharacterBounds,
            boolean includeEditorBounds,
            boolean includeVisibleLineBounds
    ) {
        // The builder is reused between calls, so it must be reset first. Otherwise composing text
        // or character bounds from the previous build would remain in this info.
        builder.reset();
        // The matrix maps the local coordinates given below to screen coordinates. It must match
        // the space that layout and view bounds are expressed in.
        builder.setMatrix(matrix);

        // Set selection range in text coordinates
        int selectionStartText = P_2.l(state.getSelection());
        int selectionEndText = P_2.k(state.getSelection());
        builder.setSelectionRange(selectionStartText, selectionEndText);

        if (includeInsertionMarker) {
            // Add insertion marker
            addInsertionMarker(builder, selectionStartText, mapping, layout, viewBounds);
        }

        if (includeCharacterBounds) {
            // Add composing text
            int compStartText = state.getComposition() == null ? -1 : P_2.l(state.getComposition().r());
            int compEndText = state.getComposition() == null ? -1 : P_2.k(state.getComposition().r());
            // A missing composition yields -1 and fails the first test. An empty range fails the
            // second, so neither sets composing text.
            if (compStartText >= 0 && compStartText < compEndText) {
                CharSequence composingText = state.getText().subSequence(compStartText, compEndText);
                builder.setComposingText(compStartText, composingText);
                // Add character bounds for composing region
                addCharacterBounds(builder, compStartText, compEndText, mapping, layout, viewBounds);
            }
        }


        // Editor bounds exist only from API 33 and visible line bounds only from API 34. The
        // version checks keep these builder calls off older platforms.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (includeEditorBounds) {
                EditorBoundsHelper.applyEditorBounds(builder, editorBounds);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            if (includeVisibleLineBounds) {
                VisibleLinesHelper.addVisibleLineBounds(builder, layout,viewBounds);
            }
        }

        return builder.build();
    }

    /**
     * Add character bounds for a range of characters.
     *
     * <p>The bounds of the whole range are fetched from the layout in one call.
     */
    @NonNull
    private static CursorAnchorInfo.Builder addCharacterBounds(
            @NonNull CursorAnchorInfo.Builder builder,
            int startOffset,
            int endOffset,
            @NonNull H_2 mapping,
            @NonNull TextLayout layout,
            @NonNull BoundingBox viewBounds
    ) {


        // Offsets are mapped into the layout's UTF-16 offsets. The array holds four floats per
        // UTF-16 unit, so a mapped range of 10 to 13 needs 12 floats.
        int startUtf16 = mapping.b(startOffset);
        int endUtf16 = mapping.b(endOffset);
        float[] bounds = new float[(endUtf16 - startUtf16) * 4];

        layout.getParagraphs().fillBoundingBoxes(TextRangeUtils.of(startUtf16, endUtf16), bounds, 0);

        for (int i = startOffset; i < endOffset; i++) {
            int caretUtf16 = mapping.b(i);
            // For example, with startUtf16 10 and caretUtf16 12, this character's box is read from
            // bounds[8] to bounds[11].
            int offset = (caretUtf16 - startUtf16) * 4;

            BoundingBox charBounds = new BoundingBox(
                    bounds[offset],
                    bounds[offset + 1],
                    bounds[offset + 2],
                    bounds[offset + 3]
            );

            int flags = 0b000; // no flags
            // Visible characters
            if(viewBounds.overlaps(charBounds)) {
                flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION;
            }

           // A character is partly hidden when its top-left or bottom-right corner falls outside
           // the view. A clipped character carries both visibility flags.
           if (!containsPoint(viewBounds,charBounds.getLeft(),charBounds.getTop()) ||
                   !containsPoint(viewBounds,charBounds.getRight() ,charBounds.getBottom())) {
               flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_INVISIBLE_REGION;
           }

            if (layout.getBidiRunDirection(caretUtf16) == i_2.Rtl) {
                flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_IS_RTL;
            }

            // The bound is reported at the unmapped offset i, which matches the offsets used for
            // the selection and composing text.
            builder.addCharacterBounds(
                    i,
                    charBounds.getLeft(),
                    charBounds.getTop(),
                    charBounds.getRight(),
                    charBounds.getBottom(),
                    flags
            );
        }

        return builder;
    }


    /**
     * All four edges are inclusive, so a point lying exactly on the view border counts as inside.
     */
    private static boolean containsPoint(@NonNull  BoundingBox viewBounds,float x,float y) {
        return x <= viewBounds.getRight() && viewBounds.getLeft() <= x && y <= viewBounds.getBottom() && viewBounds.getTop() <= y;
    }
    /**
     * Add insertion marker (cursor position) to the CursorAnchorInfo.
     */
    @NonNull
    private static CursorAnchorInfo.Builder addInsertionMarker(
            @NonNull CursorAnchorInfo.Builder builder,
            int insertionMarkerOffset,
            @NonNull H_2 mapping,
            @NonNull TextLayout layout,
            @NonNull BoundingBox viewBounds
    ) {
        // A negative offset means there is no selection, so no marker is set.
        if(insertionMarkerOffset < 0) {
            return builder;
        }
        int cursorBounds = mapping.b(insertionMarkerOffset);

        BoundingBox charBoundingBox = layout.getCursorRect(cursorBounds);
        // The caret's x is clamped to the layout width. For example, with width 300 and a caret
        // left edge of 302, x becomes 300.
        float x =  RangesKt.coerceIn(charBoundingBox.getLeft(),0f ,LayoutUtils.getWidth(layout.getSize()));
        // Visibility is tested at the caret's top and bottom ends, using the clamped x.
        boolean startVisible = containsPoint(viewBounds,x,charBoundingBox.getTop());
        boolean endVisible = containsPoint(viewBounds,x,charBoundingBox.getBottom());

        boolean isRtl = layout.getBidiRunDirection(cursorBounds) == i_2.Rtl;

        int flags = 0b000; // no flags
        // Visible characters
        if(startVisible || endVisible) {
            flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION;
        }

        // A caret with only one visible end gets both the visible and the invisible flag.
        if (!startVisible || !endVisible) {
            flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_INVISIBLE_REGION;
        }

        if (isRtl) {
            flags |= android.view.inputmethod.CursorAnchorInfo.FLAG_IS_RTL;
        }

        builder.setInsertionMarkerLocation(
                x,
                charBoundingBox.getTop(),
                charBoundingBox.getBottom(),
                charBoundingBox.getBottom(),
                flags
        );

        return builder;
    }
}
