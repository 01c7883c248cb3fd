package app.core4

import androidx.lifecycle.C_2

internal class ObservableLiveData<T : Any>(private val target: Observable<T>): C_2<T>() {

    private var subscription: Subscription? = null

    // Subscribes to the source while the live data is active.
    override fun j() {
        // observe sends the current value right away, so each activation refreshes this live data.
        subscription = target.observe(this::setLiveDataValue)
    }

    // Drops the subscription once the live data becomes inactive.
    override fun k() {
        subscription?.dispose()
        // Cleared so that the next activation starts a fresh subscription.
        subscription = null
    }

    private fun setLiveDataValue(value: T?) {
        super.l(value)
    }
}
