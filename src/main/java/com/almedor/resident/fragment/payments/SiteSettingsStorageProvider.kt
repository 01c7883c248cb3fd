package com.almedor.resident.fragment.payments

import Hf.a_2
import app.session2.SiteSettingsStorage
import android.content.ComponentCallbacks

internal class SiteSettingsStorageProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val parameters: Function0<*>?
) : () -> SiteSettingsStorage {
    /**
     * Each invocation repeats the SiteSettingsStorage lookup through callbacks, passing qualifier
     * and parameters unchanged.
     */
    override fun invoke(): SiteSettingsStorage = qf.a_2.a(callbacks)
        .c()
        .i()
        .g(SiteSettingsStorage::class, qualifier, parameters)
}
