package editor.input;

import android.view.inputmethod.ExtractedText;

import androidx.annotation.NonNull;

import kotlin.text.StringsKt;

import N0.P_2;

/**
 * Factory for creating ExtractedText objects from editor state.
 */
public abstract class ExtractedTextFactory {

    /**
     * Creates an ExtractedText object from the given editor state.
     *
     * @param state The current editor state
     * @return An ExtractedText object containing the current text and selection
     */
    @NonNull
    public static ExtractedText createExtractedText(@NonNull EditorState state) {
        // Every call builds a new object holding the whole text, so the work grows with text
        // length.
        ExtractedText extractedText = new ExtractedText();

        // The full text content.
        extractedText.text = state.getText();

        // The offset in the original text where this text starts.
        // 0 means this is the full text.
        extractedText.startOffset = 0;

        // The end of the partial text: the length of the text.
        extractedText.partialEndOffset = state.getText().length();

        // The offset of the partial text. Set to -1 to indicate
        // that the entire text is available.
        extractedText.partialStartOffset = -1;

        // The current selection start position.
        extractedText.selectionStart = P_2.l(state.getSelection());

        // The current selection end position.
        extractedText.selectionEnd = P_2.k(state.getSelection());

        // Flags indicating the state of the editor.
        // FLAG_SINGLE_LINE: indicates the editor is a single-line text field.
        int flags = 0;
        // The single-line flag comes from the current text on each call, not from the editor's
        // settings, so it can change as the user types.
        if (!StringsKt.Q(state.getText(), '\n', false, 2, null)) {
            flags |= ExtractedText.FLAG_SINGLE_LINE;
        }

        // Only the single-line flag is ever set here; all other ExtractedText flags stay clear.
        extractedText.flags = flags;

        return extractedText;
    }
}
