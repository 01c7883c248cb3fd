package app.core4

import androidx.lifecycle.F_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import w.b_2

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * Each observer is only called for values that were set after it was added.
 */
open class OneShotLiveData<T> : F_2<T>() {

    private val observers: b_2<ObserverWrapper<T>> = b_2();

    override fun h(owner: LifecycleOwner, observer: Observer<in T?>) {
        // An observer that is already wrapped is ignored, so it is never registered twice.
        observers.find { o: ObserverWrapper<T> -> o.observer === observer }?.let {
            return;
        }
        // The base class gets the wrapper, not the caller's observer, so m has to map it back.
        ObserverWrapper(observer).run {
            observers.add(this)
            super.h(owner, this)
        }
    }

    override fun i(observer: Observer<in T?>) {
        observers.find { o: ObserverWrapper<T> -> o.observer === observer }?.let {
            return;
        }
        ObserverWrapper(observer).run {
            observers.add(this)
            super.i(this)
        }
    }

    public override fun m(observer: Observer<in T?>) {
        // Accepts either the wrapper itself or the observer it wraps.
        if (observer is ObserverWrapper<*> && observers.remove(observer)) {
            super.m(observer)
            return;
        }

        val iterator: MutableIterator<ObserverWrapper<T>> = observers.iterator()
        while (iterator.hasNext()) {
            with(iterator.next()) {
                if (this.observer == observer) {
                    iterator.remove()
                    super.m(this)
                    return;
                }
            }
        }
    }

    override fun n(value: T?) {
        // Every current wrapper is flagged before the value goes out. A wrapper forwards only when
        // flagged, so observers added later miss this value.
        observers.forEach(ObserverWrapper<T>::markPending)
        super.n(value)
    }

    private class ObserverWrapper<T>(internal val observer: Observer<in T>) : Observer<T> {

        /**
         * Starts false, so anything delivered before the next n call is dropped.
         */
        private var pending: Boolean = false;

        override fun onChanged(t: T?) {
            if (pending) {
                pending = false;
                observer.onChanged(t);
            }
        }

        fun markPending() {
            pending = true;
        }
    }
}
