package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import Hf.a_2
import java.text.DateFormat

/**
 * Looks up DateFormat on every invoke. The qualifier and parameters are passed on unchanged, even
 * when null.
 */
private class InjectDateFormat(private val callbacks: ComponentCallbacks, private val qualifier: a_2?, private val parameters: Function0<*>?) : Function0<DateFormat> {
    override fun invoke(): DateFormat {
        return qf.a_2.a(callbacks).c().i().g(DateFormat::class, qualifier, parameters)
    }
}
