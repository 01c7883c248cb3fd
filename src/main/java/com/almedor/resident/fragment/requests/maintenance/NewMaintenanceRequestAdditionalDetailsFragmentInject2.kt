/*
 * Each invoke resolves a DateFormat from the Koin instance reached through callbacks, with the
 * stored qualifier and parameters, so the lookup happens at call time, not at construction.
 */
package com.almedor.resident.fragment.requests.maintenance

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import android.content.ComponentCallbacks
import java.text.DateFormat

class NewMaintenanceRequestAdditionalDetailsFragmentInject2(@JvmField val callbacks: ComponentCallbacks,
		@JvmField val qualifier: Qualifier?, @JvmField val parameters: ParametersDefinition?) :
		Function0<DateFormat> {
	override fun invoke(): DateFormat = callbacks.getKoin().get(DateFormat::class, qualifier, parameters)
}
