package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import Hf.a_2
import app.core.ActionLauncher

/**
 * Looks up an ActionLauncher from callbacks. Every invoke repeats the lookup, because nothing is
 * cached here.
 */
private class InjectAnalyticsManager(private val callbacks: ComponentCallbacks, private val qualifier: a_2?, private val parameters: Function0<*>?) : Function0<ActionLauncher> {
    override fun invoke(): ActionLauncher {
        return qf.a_2.a(callbacks).c().i().g(ActionLauncher::class, qualifier, parameters)
    }
}
