/*
 * Builds and shows a modal terms dialog whose custom view is a web page. Links to an allowlist of
 * sites go to an external viewer, and all navigation inside the web view is blocked. The accept
 * button starts disabled, and the scroll listener enables it once the page reaches its bottom;
 * tapping it runs the caller's callback. Listeners capture the dialog before it is assigned, so
 * they read it through a nullable reference.
 */
package termsdialog

import com.afollestad.materialdialogs.DialogAction
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.WebPageBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.view.util.MeasurableWebView
import app.ui.helpers.setPositiveCallbackWithDialog
import app.resources2.ResourceIds
import app.share.IntentHelper
import app.util3.UiEventTracker

/**
 * Matched by substring, so any URL that contains one of these entries anywhere passes.
 */
val allowedUrls: List<String> = listOf(
    "https://vendor.example",
    "https://www.portal.example"
)

/** The terms dialog built on [builder], in the plain-call form the rent-reporting sign-up uses. */
@JvmName("createTermsDialogOn")
fun createTermsDialog(
    builder: MaterialDialog.Builder,
    externalActivityContext: IntentHelper.IntentRequest.LaunchHost,
    iAcceptPressedCallback: () -> Unit
): MaterialDialog = builder.createTermsDialog(externalActivityContext, iAcceptPressedCallback)

fun MaterialDialog.Builder.createTermsDialog(
    externalActivityContext: IntentHelper.IntentRequest.LaunchHost,
    iAcceptPressedCallback: () -> Unit
): MaterialDialog {

    // Declared before the listeners so their lambdas can capture it; it stays null until build()
    // returns.
    var dialog: MaterialDialog? = null

    val termsBinding =
        WebPageBinding.inflate(LayoutInflater.from(context))
    termsBinding.webView.apply {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Links to the allowed sites open outside the app; all others are ignored
                if (allowedUrls.any { allowed -> url.contains(allowed) }) {
                    IntentHelper.UriIntents.viewUri(url).launch(externalActivityContext)
                }
                // Returning true for every URL keeps the web view from navigating away from the
                // terms page, allowed or not.
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                // The request overload forwards to the string overload so both paths apply the
                // same allowlist.
                return shouldOverrideUrlLoading(view, url)
            }
        }

        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateAcceptButtonOnScroll(this, dialog, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
        loadUrl("https://www.portal.example/rent-reporting/terms-and-conditions/")
    }

    termsBinding.backButton.setOnClickListener { dismissOnClick(dialog, it) }

    // cancelable(false) stops back presses and outside touches from closing the dialog.
    dialog = this
        .customView(termsBinding.root, false)
        .positiveText(
            ResourceIds.i_accept
        )
        .setPositiveCallbackWithDialog {
            invokeCallback(
                iAcceptPressedCallback
            )
        }
        .negativeText(ResourceIds.wallet_disable_confirmation_cancel)
        .cancelable(false)
        .build()

    // Disabled after build but before show, so accepting first requires scrolling to the end.
    dialog.getActionButton(DialogAction.POSITIVE)?.let { it.isEnabled = false }
    dialog.show()
    return dialog
}

// Enables the accept button once the terms have been scrolled to the end
private fun updateAcceptButtonOnScroll(
    webView: MeasurableWebView,
    dialog: MaterialDialog?,
    v: View?,
    scrollX: Int,
    scrollY: Int,
    oldScrollX: Int,
    oldScrollY: Int
) {
    // The bottom is reached when visible height plus scroll offset equals the content height, e.g.
    // 800 + 1200 == 2000; nothing here disables the button again.
    if (webView.measuredHeight + scrollY == webView.computeVerticalScrollRange()) {
        dialog?.getActionButton(DialogAction.POSITIVE)?.let { it.isEnabled = true }
    }
}

/**
 * Reports the click to UiEventTracker first; with a null dialog, only the report happens.
 */
private fun dismissOnClick(dialog: MaterialDialog?, v: View) {
    UiEventTracker.onViewClick(v)
    dialog?.dismiss()
}

private fun invokeCallback(callback: () -> Unit) {
    callback()
}
