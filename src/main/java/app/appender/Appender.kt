/*
 * Base type for named log sinks that take settings and receive events.
 */
package app.appender

import logging.LogEvent

abstract class Appender(val name: String, private val properties: Map<*, *>?) {


    abstract fun append(logEvent: LogEvent)

    abstract fun configure(configuration: Map<*, *>?)
}
