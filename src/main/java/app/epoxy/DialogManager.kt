/*
 * Collects the MaterialDialogs passed to addDialogs; dismissAll closes those still showing, then
 * forgets them all.
 */
package app.epoxy

import com.afollestad.materialdialogs.MaterialDialog

class DialogManager : DialogHolder {
    private val dialogs: ArrayList<MaterialDialog> = arrayListOf()

    override fun dismissAll() =
        dialogs.run {
            forEach { dialog -> if (dialog.isShowing) dialog.dismiss() }
            clear()
        }

    override fun addDialogs(vararg dialogs: MaterialDialog) {
        this.dialogs.addAll(dialogs)
    }
}
