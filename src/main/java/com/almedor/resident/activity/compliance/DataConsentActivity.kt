package com.almedor.resident.activity.compliance

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.almedor.resident.R

/**
 * Data-use consent asked after sign-in (LoadSessionActivity): once the choice is saved, the
 * target intent that the sign-in flow carries opens.
 */
class DataConsentActivity : DataConsentActivity2() {

    override fun createConsentView(): DataConsentView = ConsentLayout.inflate(this)

    override fun onConsentGranted() {
        targetIntent(intent)?.let { startActivity(it) }
        finish()
    }

    companion object {
        private const val EXTRA_TARGET = "intent"

        fun createIntent(context: Context, target: Intent): Intent =
            Intent(context, DataConsentActivity::class.java).putExtra(EXTRA_TARGET, target)

        /** The intent the sign-in flow continues with, or null when none was passed. */
        @Suppress("DEPRECATION")
        internal fun targetIntent(intent: Intent): Intent? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(EXTRA_TARGET, Intent::class.java)
            else intent.getParcelableExtra(EXTRA_TARGET)
    }
}

/** The consent screen's views, looked up in layout data_consent. */
internal class ConsentLayout(override val root: View) : DataConsentActivity2.DataConsentView {
    override val consentSwitch: SwitchCompat = root.findViewById<SwitchCompat>(R.id.consentSwitch)!!
    override val acceptButton: Button = root.findViewById<Button>(R.id.acceptButton)!!
    override val termsText: TextView = root.findViewById<TextView>(R.id.termsText)!!

    companion object {
        fun inflate(context: Context) =
            ConsentLayout(View.inflate(context, R.layout.data_consent, null))
    }
}
