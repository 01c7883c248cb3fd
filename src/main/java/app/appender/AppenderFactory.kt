/*
 * Maps an appender type string to a new appender, returning null for unrecognised types.
 */
package app.appender

object AppenderFactory {

    fun createAppender(type: String, name: String, configuration: Map<*, *>?): Appender? {
        return when (type) {
            "ConsoleAppender" -> ConsoleAppender(name, configuration)
            "SLCloudAppender" -> CloudAppender(name, configuration)
            "SBCloudAppender" -> CloudAppender(name, configuration)
            else -> null
        }
    }
}
