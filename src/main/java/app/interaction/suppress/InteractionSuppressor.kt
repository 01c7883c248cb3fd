package app.interaction.suppress

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Collections
import java.util.WeakHashMap

enum class SuppressionType {
    TEXT_CHANGE
}

/**
 * Holds the interaction that the app itself caused (a programmatic setText, setChecked, ...), so
 * that the listener callback it fires synchronously is not reported as a user interaction.
 */
object InteractionSuppressor {
    @Volatile
    private var pending: SuppressionType? = null
    private val suppressedViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap<View, Boolean>())
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A suppression lasts until the callback it stands for consumed it, or until the current
     * main-thread message has finished, whichever comes first.
     */
    fun suppress(type: SuppressionType) {
        pending = type
        handler.post { pending = null }
    }

    /** True once for a pending suppression, which is consumed by the check. */
    fun isSuppressed(): Boolean {
        val suppressed = pending != null
        pending = null
        return suppressed
    }

    /** Marks [view]'s own callbacks as the app's until the current main-thread message ends. */
    @Synchronized
    fun markSuppressed(view: View) {
        suppressedViews.add(view)
        handler.post { synchronized(this) { suppressedViews.remove(view) } }
    }

    @Synchronized
    fun isSuppressedView(view: View): Boolean = suppressedViews.contains(view)

    @Synchronized
    fun resetSuppression() {
        pending = null
        suppressedViews.clear()
    }

    fun reset() {
        resetSuppression()
    }
}
