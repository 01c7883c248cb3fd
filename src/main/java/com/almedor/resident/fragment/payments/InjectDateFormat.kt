/*
 * Defers lookup of a java.text.DateFormat to Koin, found through the given ComponentCallbacks,
 * with the optional qualifier and parameters passed through.
 */
package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import java.text.DateFormat

private class InjectDateFormat(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<DateFormat> {
    override fun invoke(): DateFormat {
        // Each call asks Koin afresh; no instance is kept here.
        return callbacks.getKoin().get(DateFormat::class, qualifier, parameters)
    }
}
