/*
 * Defers lookup of a FeatureFlagManager2 to Koin via the ComponentCallbacks, forwarding the
 * optional qualifier and parameters unchanged.
 */
package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.core.FeatureFlagManager2

private class InjectFeatureFlagManager(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<FeatureFlagManager2> {
    override fun invoke(): FeatureFlagManager2 {
        // Nothing is kept between calls, so every invoke performs a new Koin lookup.
        return callbacks.getKoin().get(FeatureFlagManager2::class, qualifier, parameters)
    }
}
