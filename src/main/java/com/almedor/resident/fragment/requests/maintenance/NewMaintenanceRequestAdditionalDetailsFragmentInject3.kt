package com.almedor.resident.fragment.requests.maintenance

import Hf.a_2
import android.content.ComponentCallbacks
import java.text.DateFormat

class NewMaintenanceRequestAdditionalDetailsFragmentInject3(@JvmField val callbacks: ComponentCallbacks,
		@JvmField val qualifier: a_2?, @JvmField val parameters: Function0<Any?>?) :
		Function0<DateFormat> {
	/**
	 * Same body as Inject2; only the constructor arguments set them apart.
	 */
	override fun invoke(): DateFormat = qf.a_2.a(callbacks).c().i().g<DateFormat>(DateFormat::class,
			qualifier, parameters)
}
