/*
 * Shows a bottom sheet of up to five media-source choices and reports which one the user picked.
 * Each row's visibility is set straight from its argument, so callers pass View visibility
 * constants such as View.VISIBLE or View.GONE. A row click records its source in a local variable
 * and dismisses the sheet. The dismiss listener then passes that variable to actionSelected, so
 * the callback runs on each dismissal whether or not a row was tapped.
 */
package app.epoxy

import android.app.Activity
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.scan.MediaSourcePresenter.MediaSource
import app.scan.MediaSourcePresenter.Sources
import app.ui.binding.BottomSheetOptionsBinding
import app.ui.helpers.applyDefaultBottomSheetLayout
import app.util3.UiEventTracker
import com.google.android.material.bottomsheet.BottomSheetDialog

fun Activity.showOptionsSheet(
    firstOptionVisible: Int,
    secondOptionVisible: Int,
    thirdOptionVisible: Int,
    fourthOptionVisible: Int,
    fifthOptionVisible: Int,
    actionSelected: (MediaSource) -> Unit
) {
    // Stays NONE when the sheet closes by back press or an outside tap, and that is what
    // actionSelected receives then.
    var selectedSource = Sources.NONE
    val bottomSheet = BottomSheetDialog(this)
    val bottomSheetBinding = BottomSheetOptionsBinding.inflate(layoutInflater)

    with(bottomSheetBinding.firstOption) {
        root.visibility = firstOptionVisible
        UiEventTracker.setTextSafely(label, getString(ResourceIds.photo_library))
        icon.setImageResource(DrawableIds.ic_photo_library)
        root.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            // Recorded before dismiss() so the dismiss listener sees this choice.
            selectedSource = Sources.PHOTO_LIBRARY
            bottomSheet.dismiss()
        }
    }

    with(bottomSheetBinding.secondOption) {
        root.visibility = secondOptionVisible
        UiEventTracker.setTextSafely(label, getString(ResourceIds.take_a_photo))
        icon.setImageResource(DrawableIds.ic_camera)
        root.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            selectedSource = Sources.CAMERA
            bottomSheet.dismiss()
        }
    }

    with(bottomSheetBinding.thirdOption) {
        root.visibility = thirdOptionVisible
        UiEventTracker.setTextSafely(label, getString(ResourceIds.browse))
        icon.setImageResource(DrawableIds.ic_browse)
        root.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            selectedSource = Sources.BROWSE
            bottomSheet.dismiss()
        }
    }

    with(bottomSheetBinding.fourthOption) {
        root.visibility = fourthOptionVisible
        UiEventTracker.setTextSafely(label, getString(ResourceIds.scan_document))
        // The row labelled as document scanning reports Sources.APP.
        icon.setImageResource(DrawableIds.ic_app)
        root.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            selectedSource = Sources.APP
            bottomSheet.dismiss()
        }
    }

    with(bottomSheetBinding.fifthOption) {
        root.visibility = fifthOptionVisible
        UiEventTracker.setTextSafely(label, getString(ResourceIds.files))
        icon.setImageResource(DrawableIds.ic_files)
        root.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            selectedSource = Sources.FILES
            bottomSheet.dismiss()
        }
    }

    bottomSheet.applyDefaultBottomSheetLayout(bottomSheetBinding.root)

    // Reporting from the dismiss listener covers every way the sheet can close, and it is
    // registered before show().
    bottomSheet.setOnDismissListener { actionSelected(selectedSource) }

    bottomSheet.show()
}
