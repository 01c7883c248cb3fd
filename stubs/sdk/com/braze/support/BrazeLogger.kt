// Stand-in for com.braze.support.BrazeLogger (Braze SDK; see com.braze.Braze in stubs/sdk): the log
// level is taken; this stand-in writes no log.
package com.braze.support

object BrazeLogger {
    @JvmStatic
    fun setLogLevel(logLevel: Int) {
    }
}
