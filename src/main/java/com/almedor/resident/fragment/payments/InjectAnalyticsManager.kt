/*
 * Defers lookup of an ActionLauncher to Koin, reached through the given ComponentCallbacks,
 * passing the optional qualifier and parameters through unchanged.
 */
package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.core.ActionLauncher

private class InjectAnalyticsManager(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<ActionLauncher> {
    override fun invoke(): ActionLauncher {
        // Nothing is cached here, so every call queries Koin again.
        return callbacks.getKoin().get(ActionLauncher::class, qualifier, parameters)
    }
}
