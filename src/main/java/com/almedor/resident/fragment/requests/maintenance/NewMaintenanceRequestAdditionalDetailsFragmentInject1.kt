package com.almedor.resident.fragment.requests.maintenance

import Hf.a_2
import android.content.ComponentCallbacks
import app.core.ActionLauncher

class NewMaintenanceRequestAdditionalDetailsFragmentInject1(@JvmField val callbacks: ComponentCallbacks,
		@JvmField val qualifier: a_2?, @JvmField val parameters: Function0<Any?>?) : Function0<ActionLauncher> {
	/**
	 * Looks up an ActionLauncher through callbacks on every invoke, passing qualifier and
	 * parameters unchanged.
	 */
	override fun invoke(): ActionLauncher = qf.a_2.a(callbacks).c().i().g<ActionLauncher>(ActionLauncher::class,
			qualifier, parameters)
}
