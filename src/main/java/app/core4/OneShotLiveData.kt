/*
 * Wraps each observer with a pending flag so it only hears values set after it subscribed:
 * setValue raises the flag on every wrapper before dispatching, and a wrapper forwards a change
 * only while its flag is up, so LiveData's replay of the current value on subscription is dropped.
 */
package app.core4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.collection.ArraySet

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * Each observer is only called for values that were set after it was added.
 */
open class OneShotLiveData<T> : MutableLiveData<T>() {

    private val observers: ArraySet<ObserverWrapper<T>> = ArraySet();

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // An observer already registered, compared by identity, is ignored, even when a different
        // owner is given.
        observers.find { o: ObserverWrapper<T> -> o.observer === observer }?.let {
            return;
        }
        ObserverWrapper(observer).run {
            observers.add(this)
            super.observe(owner, this)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        observers.find { o: ObserverWrapper<T> -> o.observer === observer }?.let {
            return;
        }
        ObserverWrapper(observer).run {
            observers.add(this)
            super.observeForever(this)
        }
    }

    public override fun removeObserver(observer: Observer<in T>) {
        // LiveData itself removes the wrapper when its owner is destroyed, so a wrapper is
        // accepted directly; otherwise the caller's own observer is looked up among the wrappers.
        if (observer is ObserverWrapper<*> && observers.remove(observer)) {
            super.removeObserver(observer)
            return;
        }

        val iterator: MutableIterator<ObserverWrapper<T>> = observers.iterator()
        while (iterator.hasNext()) {
            with(iterator.next()) {
                if (this.observer == observer) {
                    iterator.remove()
                    super.removeObserver(this)
                    return;
                }
            }
        }
    }

    override fun setValue(value: T?) {
        // Flags must be raised before dispatch; an inactive observer keeps its flag and, once
        // active, receives only the latest value.
        observers.forEach(ObserverWrapper<T>::markPending)
        super.setValue(value)
    }

    private class ObserverWrapper<T>(internal val observer: Observer<in T>) : Observer<T> {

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
