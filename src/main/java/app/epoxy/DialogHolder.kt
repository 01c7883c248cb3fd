package app.epoxy

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Keeps the dialogs a screen has shown, so that it can close them all when it stops.
 */
interface DialogHolder {
    fun dismissAll()

    fun addDialogs(vararg dialogs: MaterialDialog)

    fun add(vararg dialogs: MaterialDialog) = addDialogs(*dialogs)

    /** The card form's name for [addDialogs]. */
    fun holdDialogs(vararg dialogs: MaterialDialog) = addDialogs(*dialogs)

    /** The bank-account form's name for [addDialogs]. */
    fun track(vararg dialogs: MaterialDialog) = addDialogs(*dialogs)

    /** `dialogs += dialog`: holds one more dialog. */
    operator fun plusAssign(dialog: MaterialDialog) = addDialogs(dialog)
}
