package app.config

import android.util.Log
import app.pageview.LinkEdge

/**
 * Settings the UI-tracking code reads while it runs: whether tracking is off, the level that
 * user-caused errors are logged at, the current pageview and the contexts that are active.
 */
object RuntimeConfig {
    @Volatile
    private var trackingDisabled = false

    @Volatile
    private var pageview: LinkEdge? = null

    private val activeContexts = mutableListOf<Any?>()

    fun current(): RuntimeConfig = this

    fun logLevel(): Int = Log.ERROR

    fun isTrackingDisabled(): Boolean = trackingDisabled

    fun setTrackingDisabled(disabled: Boolean) {
        trackingDisabled = disabled
    }

    fun currentPageview(): LinkEdge? = pageview

    fun setPageview(pageview: LinkEdge?) {
        this.pageview = pageview
    }

    @Synchronized
    fun activeContexts(): List<Any?> = activeContexts.toList()
}
