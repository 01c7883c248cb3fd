/*
 * Each invoke resolves ActionLauncher from the Koin instance reached through callbacks, with the
 * stored qualifier and parameters, so the lookup happens at call time.
 */
package com.almedor.resident.fragment.requests.maintenance

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import android.content.ComponentCallbacks
import app.core.ActionLauncher

class NewMaintenanceRequestAdditionalDetailsFragmentInject1(@JvmField val callbacks: ComponentCallbacks,
		@JvmField val qualifier: Qualifier?, @JvmField val parameters: ParametersDefinition?) : Function0<ActionLauncher> {
	/**
	 * A null qualifier asks for the unqualified definition.
	 */
	override fun invoke(): ActionLauncher = callbacks.getKoin().get(ActionLauncher::class, qualifier, parameters)
}
