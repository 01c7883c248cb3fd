/*
 * Builds the terms dialog in a Robolectric activity and checks its gating. It passes
 * createTermsDialog a launch host that returns the test activity and no callbacks. It then finds
 * the MeasurableWebView inside the dialog's custom view. The positive button must stay disabled at
 * a scroll offset one above the scroll range minus the measured height, and become enabled at
 * exactly that offset. One click must run the accept callback once.
 */
package termsdialog

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.core.ActionLauncher
import app.share.IntentHelper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.view.util.MeasurableWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The rent-reporting terms must be scrolled to the end before "I accept" can be pressed.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TermsDialogsTest {

    @Test
    fun acceptStaysDisabledUntilTermsAreScrolledToTheEnd() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Resident)
        var accepted = 0
        val host = object : IntentHelper.IntentRequest.LaunchHost {
            override fun getActivity2(): Activity = activity
            override fun getCallbacks(): ActionLauncher? = null
        }
        val dialog = MaterialDialog.Builder(activity).createTermsDialog(host) { accepted++ }
        val accept = dialog.getActionButton(DialogAction.POSITIVE)
        assertFalse(accept.isEnabled)

        val webView = findWebView(dialog.customView!!)
        // A measure spec of 0 is UNSPECIFIED, and measuring gives measuredHeight a value.
        // Unmeasured it would be 0, so both offsets below would equal the whole scroll range.
        webView.measure(0, 0)
        webView.scrollTo(0, webView.computeVerticalScrollRange() - webView.measuredHeight + 1)
        assertFalse(accept.isEnabled)
        webView.scrollTo(0, webView.computeVerticalScrollRange() - webView.measuredHeight)
        assertTrue(accept.isEnabled)

        accept.performClick()
        assertEquals(1, accepted)
    }

    /**
     * Searches the view tree depth first. A leaf that is not the web view fails the ViewGroup
     * cast, and runCatching turns that failure into null. firstNotNullOf throws
     * NoSuchElementException when no child yields a web view.
     */
    private fun findWebView(view: android.view.View): MeasurableWebView {
        if (view is MeasurableWebView) return view
        val group = view as android.view.ViewGroup
        return (0 until group.childCount).firstNotNullOf { i ->
            runCatching { findWebView(group.getChildAt(i)) }.getOrNull()
        }
    }
}
