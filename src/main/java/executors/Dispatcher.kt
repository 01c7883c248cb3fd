/*
 * Gives a common base for dispatchers that run tasks after an optional delay, and builds them
 * through an ExecutorFactory looked up in ServiceLocator. The single-argument dispatch always
 * passes a zero delay. Any call into the companion first builds DEFAULT, so a factory provider
 * must already be registered.
 */
package executors

import apptentive.com.android.core.MissingProviderException
import app.core4.ExecutorFactory
import app.core4.ServiceLocator

abstract class Dispatcher(private val name: String) : TaskDispatcher {
    abstract fun dispatch(delay: Double, task: Task)

    override fun dispatch(task: Task) {
        dispatch(0.0, task)
    }

    companion object {

        /**
         * Built once, when the companion is first used, and then returned by every read of
         * default.
         */
        private val DEFAULT = executorFactory().b()

        fun create(name: String, maxConcurrentTasks: Int? = null): Dispatcher = executorFactory().c(name, maxConcurrentTasks)

        fun createSerial(name: String): Dispatcher = executorFactory().a(name)

        val default: Dispatcher
            get() = DEFAULT

        private fun executorFactory(): ExecutorFactory {
            val provider = ServiceLocator.providers[ExecutorFactory::class.java]
                ?: throw MissingProviderException("Provider is not registered: ${ExecutorFactory::class.java}")
            return provider.get() as ExecutorFactory
        }
    }
}
