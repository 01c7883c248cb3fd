/*
 * Keeps one instance per factory: get builds it under a lock on the first call and then returns
 * the stored object.
 */
package app.inject

import scope.BeanDefinition
import zf.a_2

class SingleInstanceFactory(
    koin: a_2,
    beanDefinition: BeanDefinition
) : InstanceFactory(koin, beanDefinition) {

    private var instance: Any? = null

    override fun createInstance(context: InstanceContext): Any? {
        return if (instance == null) super.createInstance(context)
        else instance ?: error("Single instance created couldn't return value")
    }

    // Creates the instance once and returns the cached one afterwards.
    override fun get(context: InstanceContext): Any {
        synchronized(this) {
            // The check and the assignment share the lock, so concurrent first calls create only
            // one instance.
            if (!isCreated()) instance = createInstance(context)
        }
        // A null result from creation leaves nothing cached, so this throws and a later call tries
        // creation again.
        return instance ?: error("Single instance created couldn't return value")
    }

    fun isCreated(): Boolean {
        return instance != null
    }

}
