/*
 * The three objects only forward. Each method passes its arguments to the extension function of
 * the same name and returns that function's result, adding no state or checks of its own.
 */
package app.epoxy

import android.content.Context
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.lease.FundingSourceType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

/**
 * The static forms (`TextInputUtils.setTextIfChanged(view, text)`, `InfoSheets.showInfoSheet(context, type)`,
 * `TabLayoutStyler.styleTabs(tabs)`) in which the forms and screens call the helpers of this package's
 * TextInputUtils.kt, InfoSheets.kt and TabLayoutStyler.kt.
 */
object TextInputUtils {
    /**
     * Whatever the extension decides for null or unchanged text applies here as it stands.
     */
    fun setTextIfChanged(editText: EditText, newText: String?) = editText.setTextIfChanged(newText)

    fun clearErrorOnTextChange(editText: EditText, textInputLayout: TextInputLayout) =
        editText.clearErrorOnTextChange(textInputLayout)

    fun showError(textInputLayout: TextInputLayout, message: String) = textInputLayout.showError(message)

    fun clearError(textInputLayout: TextInputLayout) = textInputLayout.clearError()
}

object InfoSheets {
    fun showInfoSheet(context: Context, infoType: FundingSourceType) = context.showInfoSheet(infoType)

    /**
     * This takes a Fragment where showInfoSheet takes a Context, and each reaches its own
     * extension.
     */
    fun showInfoSheetFor(fragment: Fragment, infoType: FundingSourceType) = fragment.showInfoSheetFor(infoType)

    /**
     * The sheet shown is whatever the Fragment extension builds, and no type is passed.
     */
    fun showDismissableSheet(fragment: Fragment) = fragment.showDismissableSheet()
}

object TabLayoutStyler {
    fun styleTabs(tabLayout: TabLayout) = tabLayout.styleTabs()
}
