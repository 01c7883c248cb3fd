/*
 * Resolves SiteSettingsStorage from the Koin container reached through the given
 * ComponentCallbacks, passing the stored qualifier and parameters as given; every invoke performs
 * its own lookup.
 */
package com.almedor.resident.fragment.payments

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.session2.SiteSettingsStorage
import android.content.ComponentCallbacks

internal class SiteSettingsStorageProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SiteSettingsStorage {
    override fun invoke(): SiteSettingsStorage = callbacks.getKoin().get(SiteSettingsStorage::class, qualifier, parameters)
}
