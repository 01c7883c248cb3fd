package app.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Epoxy holder whose views are looked up by id on first use and kept, after Epoxy hands it the
 * item view.
 */
abstract class BaseViewHolder : EpoxyHolder() {
    private lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    protected fun <V : View> bind(id: Int): ReadOnlyProperty<BaseViewHolder, V> =
        Lazy { holder, prop ->
            holder.view.findViewById(id) as V?
                ?: throw IllegalStateException("View ID $id for '${prop.name}' not found.")
        }

    protected fun <V : View> bindView(id: Int): ReadOnlyProperty<BaseViewHolder, V> = bind(id)

    /**
     * Computes the value once, on the first read, and returns the same value afterwards.
     */
    private class Lazy<V>(
        private val initializer: (BaseViewHolder, KProperty<*>) -> V
    ) : ReadOnlyProperty<BaseViewHolder, V> {
        private object EMPTY

        private var value: Any? = EMPTY

        override fun getValue(thisRef: BaseViewHolder, property: KProperty<*>): V {
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }
            @Suppress("UNCHECKED_CAST")
            return value as V
        }
    }
}
