package app.core4

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Calls the initializer on read for as long as the stored value equals the sentinel.
 */
class InitialValueProperty(
        private val sentinel: Any?,
        private val initializer: () -> Any?
) : ReadWriteProperty<Any, Any?> {

    private var value: Any? = sentinel

    override fun getValue(thisRef: Any, property: KProperty<*>): Any? {
        // Storing the sentinel again makes the next read rerun the initializer. An initializer
        // that returns the sentinel runs on every read.
        if (value == sentinel) {
            value = initializer()
        }
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, newValue: Any?) {
        value = newValue
    }
}
