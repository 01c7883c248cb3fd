package app.result

import app.taskedit.TaskTextEditorPresenter

/**
 * Text step for a request's entry notes. Unlike the other text steps it may let blank text
 * through (see allowsEmpty), so the notes can be cleared.
 */
abstract class EntryNotesViewModel : TaskTextEditorPresenter() {

    open fun allowsEmpty(): Boolean = false

    override fun hasText(): Boolean = allowsEmpty() || super.hasText()
}
