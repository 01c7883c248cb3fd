package extensions

import androidx.fragment.app.Fragment
import app.ui.binding.TextButtonBinding
import app.ui.helpers.applyDefaultBottomSheetLayout
import app.util3.UiEventTracker
import com.almedor.resident.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The rent-reporting sign-up's help: what the service reports and why it asks for the resident's
 * details. Does nothing while the fragment has no context.
 */
fun showRentReportingSignupHelpSheet(fragment: Fragment) {
    val context = fragment.context ?: return
    val bottomSheet = BottomSheetDialog(context)
    val binding = TextButtonBinding.inflate(fragment.layoutInflater)
    UiEventTracker.setTextSafely(binding.titleText, context.getString(R.string.rentrep_address))
    UiEventTracker.setTextSafely(binding.subtitleText, context.getString(R.string.rentrep_help))
    binding.actionButton.setOnClickListener {
        UiEventTracker.onViewClick(it)
        bottomSheet.dismiss()
    }
    bottomSheet.applyDefaultBottomSheetLayout(binding.root)
    bottomSheet.show()
}
