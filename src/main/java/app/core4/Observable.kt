/*
 * Holds one value and pushes it to registered callbacks: subclasses change it through the
 * protected setter, which calls every observer synchronously, and each new observer is called with
 * the current value at once.
 */
package app.core4

abstract class Observable<TValue : Any> internal constructor(initialValue: TValue) {

    private var _value: TValue = initialValue
    open var value : TValue
        get() = _value
        protected set(newValue) {
            _value = newValue
            notifyObservers(newValue)
        }

    private val observers: MutableSet<ValueObserver<TValue>> = mutableSetOf()

    fun observe(observer: ValueObserver<TValue>): Subscription {
        observers.add(observer)
        notifyObserver(observer, value)
        return object : Subscription {
            override fun dispose() {
                removeObserver(observer)
            }
        }
    }

    fun removeObserver(observer: ValueObserver<TValue>) {
        observers.remove(observer)
    }

    private fun notifyObservers(value: TValue) {
        // Iterates over a copy so an observer may subscribe or dispose during the callback without
        // breaking the loop.
        observers.toList().forEach {
            notifyObserver(it, value)
        }
    }

    private fun notifyObserver(observer: ValueObserver<TValue>, value: TValue) {
        observer(value)
    }
}
