/*
 * Maps each CroppingFrame to an icon and a label resource, and shows a bottom sheet that lists the
 * given frames so the user can pick one. showFrameSelector wraps the frames in a ListViewModel and
 * renders them through a FileAdapter. Each row binds a checkable item with the frame's icon and
 * label, and marks the frame equal to selectedFrame. Tapping a row tracks the click, passes that
 * frame to frameSelected and dismisses the sheet. The bottom button only tracks and dismisses, so
 * no callback fires.
 */
package app.epoxy

import app.ui.FileAdapter
import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckableItemBinding2 as CheckableItemBinding
import app.ui.binding.ListWithButtonBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.scan.CroppingFrame
import app.ui.helpers.applyDefaultBottomSheetLayout
import app.listmodels.ListViewModel
import app.resources2.AttrIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

/**
 * The when has no else branch, so adding a CroppingFrame value stops compilation until it gets a
 * case here and in getFrameLabelRes.
 */
fun CroppingFrame.getFrameIconRes(): Int =
    when (this) {
        CroppingFrame.DOCUMENT -> DrawableIds.documentIcon
        CroppingFrame.CHECK -> DrawableIds.checkIcon
        CroppingFrame.ID_CARD -> DrawableIds.idCardIcon
        CroppingFrame.PASSPORT -> DrawableIds.passportIcon
    }

/**
 * This label is what the row's checkBox text shows.
 */
fun CroppingFrame.getFrameLabelRes(): Int =
    when (this) {
        CroppingFrame.DOCUMENT -> ResourceIds.documentFrameLabel
        CroppingFrame.CHECK -> ResourceIds.checkFrameLabel
        CroppingFrame.ID_CARD -> ResourceIds.idCardFrameLabel
        CroppingFrame.PASSPORT -> ResourceIds.passportFrameLabel
    }

fun Activity.showFrameSelector(
    frames: Array<CroppingFrame>,
    selectedFrame: CroppingFrame,
    frameSelected: (CroppingFrame) -> Unit,
) {
    // The sheet is created before the adapter because every row's click handler captures it in
    // order to dismiss it.
    val sheet = BottomSheetDialog(this)
    val listViewModel = ListViewModel(frames.toList())

    // The click is tracked first, then the caller gets the frame, and the sheet closes last.
    fun onFrameClick(
        function: (CroppingFrame) -> Unit,
        frame: CroppingFrame,
        dialog: BottomSheetDialog,
        view: View,
    ) {
        UiEventTracker.onViewClick(view)
        function(frame)
        dialog.dismiss()
    }

    val adapter = object : FileAdapter<CroppingFrame>(StringIds.frameSelectorItem) {
        // Both casts use as?, so a holder or binding of another type is left unbound rather than
        // throwing.
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: CroppingFrame) {
            (holder as? BindingViewHolder)?.binding?.let { binding ->
                (binding as? CheckableItemBinding)?.apply {
                    trailingImage.setImageResource(data.getFrameIconRes())
                    val ctx = root.context
                    // The tint is resolved from the row's own context, so it follows the theme in
                    // effect there.
                    trailingImage.imageTintList =
                        ColorStateList.valueOf(ctx.getThemeAttrData(AttrIds.iconTint))
                    UiEventTracker.setTextResourceSafely(checkBox, data.getFrameLabelRes())
                    // The map turns "is the selected frame" into a visibility constant
                    leadingImage.visibility = visibilityMap.getValue(data == selectedFrame)
                    // The listener is set on every bind, so a recycled row reports its current
                    // frame and not the one it held before.
                    root.setOnClickListener { onFrameClick(frameSelected, data, sheet, it) }
                }
            }
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            // The holders made here carry a CheckableItemBinding, which is what the casts in
            // bindItem expect.
            return CheckableItemBinding.bind(view).createBindingHolder()
        }
    }

    val binding = ListWithButtonBinding.inflate(layoutInflater)
    val list = binding.recyclerView
    list.adapter = adapter.apply { render(listViewModel, null) }
    list.layoutManager = LinearLayoutManager(sheet.context)

    fun dismissSheet(sheet: BottomSheetDialog, view: View) {
        UiEventTracker.onViewClick(view)
        sheet.dismiss()
    }

    // Closing through the button sends nothing to frameSelected, so the caller's choice stays as
    // it was.
    binding.button.setOnClickListener { dismissSheet(sheet, it) }

    val root: LinearLayout = binding.root
    sheet.applyDefaultBottomSheetLayout(root)
    sheet.show()
}
