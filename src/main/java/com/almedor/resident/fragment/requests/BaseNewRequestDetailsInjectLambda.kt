/*
 * Supplies a ShortcutManagerHelper on demand: each call to invoke looks it up in Koin's global
 * container using the qualifier and parameters given at construction.
 */
package com.almedor.resident.fragment.requests

import android.content.ComponentCallbacks
import app.core.ShortcutManagerHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class BaseNewRequestDetailsInjectLambda(
	private val callbacks: ComponentCallbacks,
	private val `qualifier`: Qualifier?,
	private val `parameters`: ParametersDefinition?,
) : Function0<Any> {
	override fun invoke(): Any {
		// The lookup runs on every call, against whatever global Koin context is current at that
		// moment.
		return org.koin.core.context.GlobalContext.get().get(ShortcutManagerHelper::class,
				this.`qualifier`, this.`parameters`)
	}
}
