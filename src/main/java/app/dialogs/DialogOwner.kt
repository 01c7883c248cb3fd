package app.dialogs

import com.afollestad.materialdialogs.MaterialDialog

/** A screen that keeps the one dialog it shows, so it can dismiss it again. */
interface DialogOwner {
    var dialog: MaterialDialog?
}
