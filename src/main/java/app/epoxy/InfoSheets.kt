/*
 * Builds and shows Material bottom sheets from a fragment or a context. Each function inflates a
 * binding and fills its texts through UiEventTracker. It wires the action button to log the click
 * and dismiss the sheet, then passes the binding root to applyDefaultBottomSheetLayout before
 * calling show(). The fragment variants run only while the fragment has a context, so on a
 * detached fragment they do nothing. The info sheet takes its two texts and its image from the
 * resource ids of the given FundingSourceType.
 */
package app.epoxy

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.lease.FundingSourceType
import app.resources2.ResourceIds
import app.ui.binding.ProfileHeaderBinding
import app.ui.binding.TextButtonBinding
import app.ui.helpers.applyDefaultBottomSheetLayout
import app.util3.UiEventTracker
import com.google.android.material.bottomsheet.BottomSheetDialog

fun Fragment.showDismissableSheet() {
    context?.let { ctx ->
        val bottomSheet = BottomSheetDialog(ctx)
        val bottomSheetBinding = TextButtonBinding.inflate(layoutInflater)
        UiEventTracker.setTextSafely(bottomSheetBinding.subtitleText, getString(ResourceIds.dismissable_sheet_subtitle))
        UiEventTracker.setTextSafely(bottomSheetBinding.titleText, getString(ResourceIds.dismissable_sheet_title))

        bottomSheetBinding.actionButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            bottomSheet.dismiss()
        }

        // The content is attached before show() so the sheet opens with it in place.
        bottomSheet.applyDefaultBottomSheetLayout(bottomSheetBinding.root)
        bottomSheet.show()
    }
}

fun Context.showInfoSheet(infoType: FundingSourceType) {
    val bottomSheet = BottomSheetDialog(this)
    val bottomSheetBinding = ProfileHeaderBinding.inflate(LayoutInflater.from(this))

    UiEventTracker.setTextSafely(bottomSheetBinding.subtitleView, getString(infoType.nameRes))
    UiEventTracker.setTextSafely(bottomSheetBinding.nameView, getString(infoType.descriptionRes))

    bottomSheetBinding.avatarView.setImageResource(infoType.iconRes)

    bottomSheetBinding.actionButton.setOnClickListener {
        UiEventTracker.onViewClick(it)
        bottomSheet.dismiss()
    }

    bottomSheet.applyDefaultBottomSheetLayout(bottomSheetBinding.root)
    bottomSheet.show()
}

fun Fragment.showInfoSheetFor(infoType: FundingSourceType) {
    context?.let {
        it.showInfoSheet(infoType)
    }
}
