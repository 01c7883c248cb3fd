package com.almedor.resident.activity.compliance

import android.content.Context
import android.content.Intent

/**
 * Data-use consent opened from the security settings: the same screen as DataConsentActivity,
 * closing once the changed choice is saved.
 */
class EditDataConsentActivity : DataConsentActivity2() {

    override fun createConsentView(): DataConsentView = ConsentLayout.inflate(this)

    override fun onConsentGranted() {
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, EditDataConsentActivity::class.java)
    }
}
