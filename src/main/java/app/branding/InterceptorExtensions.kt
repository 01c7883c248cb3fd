package app.branding

import app.resources2.AppConfig
import io.github.inflationx.viewpump.Interceptor
import io.github.inflationx.viewpump.ViewPump

/**
 * Adds the interceptor created by [makeInterceptor] only when [AppConfig.isMockBuild] is set.
 */

internal inline fun ViewPump.Builder.addInterceptorIfEnabled(makeInterceptor: () -> Interceptor): ViewPump.Builder {
    // When the flag is off, makeInterceptor is never called and the builder is returned unchanged.
    return if (AppConfig.isMockBuild) {
        addInterceptor(makeInterceptor())
    } else {
        this
    }
}
