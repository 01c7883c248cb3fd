package editor.input;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Listener for input events.
 */
public interface InputEventListener {


    /**
     * Called when an edit operation is received.
     *
     * @param editOperation The edit operation.
     */
    void onEditOperation(@NonNull EditOperation editOperation);

    /**
     * Called when the spans are changed.
     *
     * @param spans The new spans.
     */
    void onSpansChanged(@NonNull List spans);

    /**
     * Called when an editor action is performed.
     *
     * @param actionId The action id.
     */
    void onEditorAction(int actionId);

    /**
     * Called when a key event is received.
     *
     * @param event The key event.
     */
    void onKeyEvent(@NonNull KeyEvent event);

    /**
     * Called when the selection state changes.
     */
    void onSelectionStateChanged(
            boolean selectionChanged,
            boolean compositionChanged,
            boolean insertionMarkerChanged,
            boolean visibleLineBoundsChanged,
            boolean editorBoundsChanged,
            boolean characterBoundsChanged
    );
}
