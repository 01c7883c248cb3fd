package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import Hf.a_2
import app.core.FeatureFlagManager2

/**
 * Looks up FeatureFlagManager2 by its class. Every invoke does a fresh lookup, because nothing is
 * cached here.
 */
private class InjectFeatureFlagManager(private val callbacks: ComponentCallbacks, private val qualifier: a_2?, private val parameters: Function0<*>?) : Function0<FeatureFlagManager2> {
    override fun invoke(): FeatureFlagManager2 {
        return qf.a_2.a(callbacks).c().i().g(FeatureFlagManager2::class, qualifier, parameters)
    }
}
