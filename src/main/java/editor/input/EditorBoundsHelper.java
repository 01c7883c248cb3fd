package editor.input;

import android.view.inputmethod.CursorAnchorInfo;

import androidx.annotation.NonNull;

import graphics.RectConverter;

import ime.EditorBoundsBuilder;

import ui.geometry.BoundingBox;

/**
 * Helper for setting editor bounds on CursorAnchorInfo (API 33+).
 */
final class EditorBoundsHelper {

    private EditorBoundsHelper() {
        // Singleton
    }

    public static final EditorBoundsHelper instance = new EditorBoundsHelper();

    /**
     * Set editor bounds on the CursorAnchorInfo builder.
     *
     * @param builder The CursorAnchorInfo builder.
     * @param viewBounds The bounds reported as both editor and handwriting bounds.
     * @return The builder with editor bounds set.
     */
    @NonNull
    public static CursorAnchorInfo.Builder applyEditorBounds(
            @NonNull CursorAnchorInfo.Builder builder,
            @NonNull BoundingBox viewBounds
    ) {

        // Both editor and handwriting bounds come from the same box, so handwriting is accepted
        // over exactly the editor area. The passed builder is changed and returned, so calls can
        // be chained.
        return builder.setEditorBoundsInfo(
                EditorBoundsBuilder.newBuilder()
                        .setEditorBounds(RectConverter.toRectF(viewBounds))
                        .setHandwritingBounds(RectConverter.toRectF(viewBounds))
                        .build()
        );
    }
}
