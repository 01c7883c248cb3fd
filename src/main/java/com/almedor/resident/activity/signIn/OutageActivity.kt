/*
 * Static outage screen that always reports ready. createIntent adds CLEAR_TASK and NEW_TASK, so
 * launching it removes the existing task and shows this screen alone in a new one.
 */
package com.almedor.resident.activity.signIn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.resources2.LayoutIds
import app.store.BaseActivity
import app.ui.Checkable

class OutageActivity : BaseActivity(), Checkable {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(LayoutIds.activityOutage)
	}

	override fun isReady(): Boolean {
		return true
	}

	companion object {

		fun createIntent(context: Context): Intent {
			val flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
			return Intent(context, OutageActivity::class.java).setFlags(flags)
		}
	}
}
