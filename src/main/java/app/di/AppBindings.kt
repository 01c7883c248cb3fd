/*
 * Provides factory functions for the Application, used as the Context, and for the ImageLoader
 * looked up from that Context. The name supplier keeps only the Context and reads the
 * ImageLoader's name each time it is invoked.
 */
package app.di

import android.app.Application
import android.content.Context
import app.payment.ImageLoader

interface AppBindings {
    companion object Providers {
        fun provideContext(application: Application): Context { return application }

        fun provideStore(appContext: Context): ImageLoader {
            val store = ImageLoader.getInstance(appContext)
            return store
        }

        fun provideNameSupplier(appContext: Context): () -> String {
            return object : () -> String {
                override fun invoke(): String {
                    // Looked up on every call instead of being captured once
                    var store = ImageLoader.getInstance(appContext)
                    val name = store.name
                    return name
                }
            }
        }

        fun isCacheEnabled(): Boolean {
            return false
        }
        /**
         * Returns an empty read-only set, typed Set<*>, so no element type is promised to callers.
         */
        fun emptyDefaultSet(): Set<*> {
            return setOf<Any>()
        }
    }
}
