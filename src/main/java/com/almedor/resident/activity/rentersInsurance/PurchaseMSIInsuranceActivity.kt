/*
 * Opens a web form for the purchase once a URL comes from the injected UnitQuery, and closes
 * itself when that flow ends. From onStart, observeState either finishes the activity or
 * subscribes to two streams. One stream opens the web view with the received string. The other
 * cancels the upload handle and shows an error dialog, and closing that dialog finishes the
 * screen. The launchedForm flag is kept across recreation and makes the screen close when it comes
 * back to the foreground. A returned URL containing the confirmation path records a purchase
 * event.
 */
package com.almedor.resident.activity.rentersInsurance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.analytics2.RentersInsuranceEvents
import app.api.UnitQuery
import app.core.ActionLauncher
import app.epoxy.resolveErrorDialog
import app.listmodels.ApiError
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.store.BaseActivity
import app.batchupload.UploadProgressSource
import app.ui.helpers.setCancelAndPositiveCallback
import com.almedor.resident.activity.WebViewActivity
import org.koin.android.ext.android.inject

class PurchaseMSIInsuranceActivity : BaseActivity() {
    private val purchaseViewModel: UnitQuery by inject()
    private val insuranceViewModel: ActionLauncher by inject()


    /**
     * This flag becomes true once the web form is launched and is saved in onSaveInstanceState.
     */
    private var launchedForm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(StringIds.activityPurchaseMsiInsurance)
        launchedForm = savedInstanceState?.getBoolean("launchedForm") ?: false
    }

    override fun onStart() {
        super.onStart()
        observeState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("launchedForm", launchedForm)
    }

    private fun observeState() {
        // The form was already shown, so returning here ends the flow instead of fetching the URL
        // again.
        if (launchedForm) {
            finish()
        } else {
            // Both subscriptions go into disposables, and onStart repeats this step each time the
            // form has not been launched.
            disposables.add(
                purchaseViewModel.unitDetail.apply { stop() }.result().subscribe { openWebView(it as String) },
                purchaseViewModel.getProgressFor(false).subscribe {
                    (it as UploadProgressSource.UploadHandle).cancel()
                    // Here it is the handle cast on the line above, so its request supplies the
                    // ApiError.
                    showError(it.request)
                }
            )
        }
    }

    private fun openWebView(url: String) {
        // This is set before the launch so the next onStart or a recreated instance finishes
        // instead of opening a second form.
        launchedForm = true
        startActivityForResult(
            WebViewActivity.createIntent(
                context = this,
                titleRes = ResourceIds.resourceId2132018093,
                navigationIcon = DrawableIds.webViewColor,
                url = url,
                dismissUrls = arrayOf("Resident/portal/renters-insurance/confirmation")
            ),
            0
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                val exitUrl = WebViewActivity.getResultUrl(resultCode, data)
                // The purchase event is sent only when the web view returned a URL that includes
                // the confirmation path. A cancel or a null result sends nothing.
                if (exitUrl != null && exitUrl.contains("Resident/portal/renters-insurance/confirmation")) {
                    insuranceViewModel.launchAction(
                        RentersInsuranceEvents.INSTANCE.msiInsurancePurchased.copy()
                    )
                }
            }
        }
    }

    private fun showError(request: ApiError) {
        val dialog = request.resolveErrorDialog(createDialogHost()).second
            .get()
            .setCancelAndPositiveCallback {
                onDialogDismissed()
            }.show()
        // The dialog is registered with dialogs, and dismissing it through either button finishes
        // the activity.
        dialogs.addDialogs(dialog)
    }

    private fun onDialogDismissed() {
        finish()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, PurchaseMSIInsuranceActivity::class.java)
    }
}
