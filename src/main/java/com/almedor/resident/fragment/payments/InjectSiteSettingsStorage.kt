/*
 * Defers lookup of a SiteSettingsStorage to Koin via the ComponentCallbacks, forwarding the
 * optional qualifier and parameter definition.
 */
package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.session2.SiteSettingsStorage

private class InjectSiteSettingsStorage(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<SiteSettingsStorage> {
    override fun invoke(): SiteSettingsStorage {
        // Each invoke performs a fresh Koin lookup, since nothing is cached here.
        return callbacks.getKoin().get(SiteSettingsStorage::class, qualifier, parameters)
    }
}
