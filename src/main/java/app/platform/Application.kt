/*
 * Gives a_2 an application property: a(e0_2.a_2.h), required non-null, then cast to Application.
 */
package app.platform

import W1.a_2
import android.app.Application
import androidx.lifecycle.e0_2

inline val a_2.application: Application
    get() = requireNotNull(this.a(e0_2.a_2.h)) as Application
