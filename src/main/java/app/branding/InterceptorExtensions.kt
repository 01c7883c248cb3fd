package app.branding

import app.resources2.AppConfig
import jc.d_2
import jc.f_2

/**
 * Adds the interceptor created by [makeInterceptor] only when [AppConfig.isMockBuild] is set.
 */

internal inline fun f_2.a_2.addInterceptorIfEnabled(makeInterceptor: () -> d_2): f_2.a_2 {
    // When the flag is off, makeInterceptor is never called and the builder is returned unchanged.
    return if (AppConfig.isMockBuild) {
        a(makeInterceptor())
    } else {
        this
    }
}
