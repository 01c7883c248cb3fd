package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import Hf.a_2
import app.session2.SiteSettingsStorage

/**
 * Looks up SiteSettingsStorage by type. The lookup runs on every invoke, and nothing is kept here.
 */
private class InjectSiteSettingsStorage(private val callbacks: ComponentCallbacks, private val qualifier: a_2?, private val parameters: Function0<*>?) : Function0<SiteSettingsStorage> {
    override fun invoke(): SiteSettingsStorage {
        return qf.a_2.a(callbacks).c().i().g(SiteSettingsStorage::class, qualifier, parameters)
    }
}
