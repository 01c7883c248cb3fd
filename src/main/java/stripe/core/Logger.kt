package stripe.core

import android.util.Log

interface Logger {

    companion object {

        /**
         * Both results are shared singletons, so the same logger instance is returned on every
         * call.
         */
        fun getLogger(enabled: Boolean): Logger {
            if (enabled) {
                return getLogcatLogger()
            }

            return getNoOpLogger()
        }

        fun getNoOpLogger(): Logger {
            return NO_OP
        }

        fun getLogcatLogger(): Logger {
            return LOGCAT
        }

        /**
         * Logger that writes every message to logcat
         */
        private val LOGCAT = object : Logger {

            override fun warn(msg: String) {
                Log.w("StripeSdk", msg)
            }

            override fun error(msg: String, e: Throwable) {
                // The throwable is passed along so its stack trace is printed with the message.
                Log.e("StripeSdk", msg, e)
            }

            override fun debug(msg: String) {
                Log.d("StripeSdk", msg)
            }

            override fun info(msg: String) {
                Log.i("StripeSdk", msg)
            }
        }

        /**
         * Logger that drops every message
         */
        private val NO_OP = object : Logger {

            override fun warn(msg: String) {
                // noop
            }

            override fun error(msg: String, e: Throwable) {
                // noop
            }

            override fun debug(msg: String) {
                // noop
            }

            override fun info(msg: String) {
                // noop
            }
        }
    }

    /**
     * Used for logging warning messages
     *
     * @param msg the message being logged
     */
    fun warn(msg: String)

    /**
     * Used for logging critical error messages
     *
     * @param msg the message being logged
     */
    fun error(msg: String, e: Throwable)

    /**
     * Used for logging debug messages
     *
     * @param msg the message being logged
     */
    fun debug(msg: String)

    /**
     * Used for logging general information
     *
     * @param msg the message being logged
     */
    fun info(msg: String)
}
