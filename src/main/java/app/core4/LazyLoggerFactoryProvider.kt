/*
 * Creates one LoggerFactory on the first get() and returns that same instance afterwards.
 */
package app.core4

class LazyLoggerFactoryProvider : CaptionResults<ILoggerFactory>{

    private val factory: ILoggerFactory by lazy { LoggerFactory() }

    override fun get(): ILoggerFactory = factory
}
