/*
 * Builds the tagged AndroidLogger on the first get() and returns that one instance thereafter.
 */
package app.core4

class LazyLoggerProvider(tag: String) : CaptionResults<BasePresenter> {
    private val logger: BasePresenter by lazy { AndroidLogger(tag) }

    override fun get(): BasePresenter = logger
}
