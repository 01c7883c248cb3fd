/*
 * Registers an Android Context in Koin by loading a module with one single Context definition,
 * then returns the same KoinApplication so setup calls can chain; the step is logged only when the
 * logger is at INFO level.
 */
package app.di2

import android.app.Application
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Declares [androidContext] as the Koin `Context` definition; an [Application]
 * is also bound as `Application`.
 */
fun KoinApplication.declareAndroidContext(androidContext: Context): KoinApplication {
    if (koin.logger.isAt(Level.INFO)) {
        koin.logger.info("[init] declare Android Context")
    }
    return if (androidContext is Application) {
        koin.loadModules(
            listOf(
                module {
                    // One instance is also exposed under the Application type, so a request for
                    // either type gets this same object.
                    single<Context> { androidContext } bind Application::class
                },
            )
        )
        this
    } else {
        koin.loadModules(listOf(module { single<Context> { androidContext } }))
        this
    }
}
