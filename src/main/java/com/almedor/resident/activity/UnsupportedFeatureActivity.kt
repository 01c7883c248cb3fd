/*
 * Shows a cancelable dialog over the splash layout telling the user that a feature is unsupported.
 * The positive button opens the Play Store and then finishes the activity, while the negative
 * button and dismissal simply finish it. The dialog is built in onStart and handed to the base
 * class's dialogs collection.
 */
package com.almedor.resident.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.almedor.resident.R
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setNegativeCallbackWithDialog
import app.ui.helpers.setPositiveCallbackWithDialog
import app.store.BaseActivity
import app.store.PlayStoreOpener

class UnsupportedFeatureActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context) = Intent(context, UnsupportedFeatureActivity::class.java)

        /**
         * Handles a cancel that presses neither button, so the activity closes in that case too.
         */
        private fun onDialogDismissed(activity: UnsupportedFeatureActivity, di: DialogInterface) {
            activity.finish()
        }

        private fun onNegativeClicked(activity: UnsupportedFeatureActivity) {
            activity .finish()
        }

        private fun onPositiveClicked(activity: UnsupportedFeatureActivity) {
            PlayStoreOpener.openPlayStore(activity)
            activity .finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onStart() {
        super.onStart()
        // Built on every onStart, so when the activity becomes visible again the dialog is created
        // once more.
        dialogs.addDialogs(
            DialogBuilders.builder(createDialogHost())
                .title(R.string.unsupported_feature_title)
                .content(R.string.unsupported_feature_message)
                .cancelable(true)
                .dismissListener { onDialogDismissed(this, it) }
                .positiveText(R.string.unsupported_feature_positive)
                .setPositiveCallbackWithDialog { onPositiveClicked(this) }
                .negativeText(android.R.string.cancel)
                .setNegativeCallbackWithDialog { onNegativeClicked(this) }
                .show()
        )
    }
}
