package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.concurrent.ClassNameUtils
import app.concurrent.ViewModelSupport
import java.util.LinkedHashMap
import kotlin.reflect.KClass

class ViewModelFactoryBuilder internal constructor() {

    /**
     * LinkedHashMap keeps initializers in the order they were added. Keying by class lets a
     * duplicate be detected.
     */
    private val initializers = LinkedHashMap<KClass<*>, ViewModelInitializer<*>>()

    /**
     * Adds the given [initializer] to build a model of the given class [clazz].
     *
     * Every added initializer must have a different [clazz].
     *
     * If an initializer for that model class was already added, calling addInitializer() with
     * the same [clazz] throws an IllegalArgumentException.
     */
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T
    ) {
        // Checked before the put, so a duplicate class throws instead of replacing the earlier
        // initializer.
        if (clazz in initializers) {
            throw IllegalArgumentException("A `initializer` with the same `clazz` has already " +
                "been added: ${ClassNameUtils.getClassName(clazz)}.")
        }
        // The initializer and its class are stored together, so build() only needs the values.
        initializers[clazz] = ViewModelInitializer(clazz, initializer)
    }

    /**
     * Creates a [ViewModelProvider.Factory] using the configured
     * initializers.
     */
    fun build(): ViewModelProvider.Factory = ViewModelSupport.createFactory(initializers.values)
}
