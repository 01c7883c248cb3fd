/*
 * Supplies the entry-notes step: it accepts empty text and writes the entered content into the
 * task's entryNotes field.
 */
package app.result

import com.almedor.resident.data.ModifyTaskDTO

internal class NotesTaskModifier : EntryNotesViewModel() {

    override fun allowsEmpty(): Boolean {
        return true;
    }

    override fun applyContent(current: ModifyTaskDTO, content: String): ModifyTaskDTO {
        return current.copy(
            entryNotes = content
        )
    }
}
