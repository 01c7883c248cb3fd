/*
 * Installs a content view in a dialog with a drawable background and caps the content width on
 * wide windows. Bottom sheets are forced to the expanded state first. The container's own
 * background is cleared so that the drawable's shape shows through. The default variants only pick
 * the app's standard drawable and pass it to applyDialogLayout.
 */
package app.ui.helpers

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almedor.resident.R

fun Dialog.applyDialogLayout(contentView: View, @DrawableRes backgroundRes: Int) {
    if (this is BottomSheetDialog) behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    contentView.setBackgroundResource(backgroundRes)
    setContentView(contentView)
    val parentView = contentView.parent as? View
    parentView?.setBackgroundColor(Color.TRANSPARENT)
    // If there is no window, the width cap is skipped, but the content and background are already
    // applied.
    val bounds = window?.windowManager?.currentWindowMetrics?.bounds ?: return
    val maxWidthDp = context.dpToPxFromContext(640)
    // maxWidthDp holds pixels. At density 2 it is 1280, so a 1600 px window gets 1280 px content
    // and a wrap-content parent.
    if (bounds.width() > maxWidthDp) {
        // Give content width as the max of tablet
        contentView.apply {
            with(layoutParams as ViewGroup.MarginLayoutParams) {
                width = maxWidthDp
                layoutParams = this
            }
        }
        // Set parent width to "wrap content" so that its width is determined by the child dialog width
        parentView?.apply {
            with(layoutParams as ViewGroup.MarginLayoutParams) {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams = this
            }
        }
    }
}

fun Dialog.applyDefaultDialogLayout(contentView: View) {
    applyDialogLayout(contentView, R.drawable.dialog_background)
}

fun BottomSheetDialog.applyBottomSheetLayout(contentView: View, @DrawableRes backgroundRes: Int) {
    applyDialogLayout(contentView, backgroundRes)
}

fun BottomSheetDialog.applyDefaultBottomSheetLayout(contentView: View) {
    applyBottomSheetLayout(contentView, R.drawable.bottomsheet_dialog_background)
}
