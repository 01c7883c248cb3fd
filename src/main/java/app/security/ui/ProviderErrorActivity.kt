package app.security.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.ui.helpers.setCancelAndPositiveCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import resources.ToolLabels

/**
 * Shows an error for a failed security provider install. When Google Play
 * services can resolve the error itself, its own error dialog is shown first.
 */
abstract class ProviderErrorActivity : AppCompatActivity() {
    /**
     * Held only so onStop can dismiss it. It is null when the builder returns null or before the
     * first dialog is shown.
     */
    private var dialog: MaterialDialog? = null

    companion object Launcher {
        private const val ERROR_CODE = "lastSecurityProviderErrorCode"
        /**
         * Must match the check in onActivityResult, so only the result of this activity's own
         * request closes it.
         */
        private const val REQUEST_CODE = 1

        /**
         * Puts the security provider error code into the intent for this activity.
         */
        fun withErrorCode(intent: Intent, errorCode: Int): Intent {
            intent.putExtra(ERROR_CODE, errorCode)
            return intent
        }
    }

    /**
     * Creates the builder for the error dialog that appears when the security
     * provider fails to install.
     *
     * Note: this can return null if no dialog is desired to be shown.
     */
    protected abstract fun createErrorDialogBuilder(): MaterialDialog.Builder?

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is handed on to the caller unchanged, then the activity closes.
        if (requestCode == REQUEST_CODE) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()

        // A missing extra gives -1. That is not NETWORK_ERROR, so the generic title and message
        // are used.
        val errorCode = intent.getIntExtra(ERROR_CODE, -1)

        val av = GoogleApiAvailability.getInstance()
        if (av.isUserResolvableError(errorCode)) {
            // The callback falls back to this activity's own dialog for the same error code.
            av.showErrorDialogFragment(this, errorCode, REQUEST_CODE) { onRetry ->
                showErrorDialog(errorCode)
            }
        } else {
            showErrorDialog(errorCode)
        }
    }

    override fun onStop() {
        super.onStop()
        // onStart runs again on every return to the foreground and builds a new dialog, so the old
        // one is not kept across a stop.
        dialog?.dismiss()
    }

    private fun showErrorDialog(errorCode: Int) {
        // When the builder is null, no dialog is shown and this field becomes null.
        dialog = createErrorDialogBuilder()
            ?.title(messageFor(errorCode))
            ?.content(titleFor(errorCode))
            ?.setCancelAndPositiveCallback { finish() }
            ?.show()
    }

    private fun titleFor(errorCode: Int): String {
        val title = when {
            errorCode == ConnectionResult.NETWORK_ERROR -> ToolLabels.networkErrorTitle
            else -> ToolLabels.errorTitle
        }

        return getString(title)
    }

    private fun messageFor(errorCode: Int): String {
        val message = when {
            errorCode == ConnectionResult.NETWORK_ERROR -> ToolLabels.networkErrorMessage
            else -> ToolLabels.errorMessage
        }

        return getString(message)
    }
}
