package app.ui.capture

import app.track.ElementNodeInfo
import android.os.Handler
import android.os.Looper
import app.events.ShutdownHooks
import app.lifecycle.ActivityLifecycleWatcher
import app.ui.capture.ComponentIdentity.ComponentData
import java.util.LinkedHashSet

internal class VisibleFragmentsDispatcher : FragmentStateTracker.FragmentSetChangedCallback, ActivityLifecycleWatcher.ConfigChangeListener {
    /**
     * The visible set as of the last dispatch. The next dispatch is compared against it.
     */
    private var lastVisibleFragments: Set<ComponentData> = LinkedHashSet()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the pending post.
     */
    private val dispatchRunnable = Runnable {
        dispatchVisibleChanges(this)
    }
    private var configChangeState = ConfigChangeState.NO_CONFIG_CHANGE_DETECTED

    class FragmentOrderComparator : Comparator<ComponentData> {
        override fun compare(o1: ComponentData, o2: ComponentData) = compareValues(o1.nodeInfo.nodeName, o2.nodeInfo.nodeName)
    }

    override fun onFragmentSetChanged(visibleFragments: Set<ComponentData>) {
        // We post this with a delay so that we can be notified of all the fragment changes before processing them.
        // After they have all been added (and removed), we can process the changes all in one go.
        handler.removeCallbacks(dispatchRunnable)
        // Every change cancels the pending run and re-posts it. A burst of changes therefore
        // produces one dispatch, 100 ms after the last change.
        handler.postDelayed(dispatchRunnable, 100)
    }

    /**
     * Zeroing the hash lets equality ignore the instance. A fragment re-created by a config
     * change, or one identified by its tag, then matches its earlier entry rather than showing up
     * as both removed and added. The result is sorted by name.
     */
    private fun sortFragments(set: Set<ComponentData>): List<ComponentData> {
        return set
                .map { componentData ->
                    if (configChangeState == ConfigChangeState.CONFIG_CHANGE_COMPLETED) {
                        // Once a config change has completed, fragments are compared without their hash.
                        componentData.copy(fragmentHash = 0)
                    } else if (componentData.tag != null) {
                        // Fragments with a tag are compared without their hash.
                        componentData.copy(fragmentHash = 0)
                    } else {
                        componentData
                    }
                }
                .sortedWith(FragmentOrderComparator())
    }

    override fun onConfigChangeStarted() {
        configChangeState = ConfigChangeState.CONFIG_CHANGE_STARTED
    }

    override fun onConfigChangeCompleted() {
        configChangeState = ConfigChangeState.CONFIG_CHANGE_COMPLETED
    }

    companion object {
        @JvmStatic
        val instance : VisibleFragmentsDispatcher = VisibleFragmentsDispatcher()

        private fun dispatchVisibleChanges(dispatcher: VisibleFragmentsDispatcher) {
            try {
                if (ShutdownHooks.isShutdown()) {
                    return
                }
                val oldList = dispatcher.sortFragments(dispatcher.lastVisibleFragments)
                val newList = dispatcher.sortFragments(FragmentStateTracker.instance.getVisibleFragments())

                // Calculate what fragments have disappeared
                val visibleDifferences = oldList.toMutableList().apply {
                    // remove() drops only the first equal entry, so duplicates are matched one for
                    // one. What remains left the visible set and is reported as
                    // visibleToInvisible.
                    for (nodeInfo in newList) {
                        remove(nodeInfo)
                    }
                }
                // Calculate what new fragments have appeared
                val invisibleDifferences = newList.toMutableList().apply {
                    for (nodeInfo in oldList) {
                        remove(nodeInfo)
                    }
                }

                if (visibleDifferences.isNotEmpty() || invisibleDifferences.isNotEmpty()) {
                    var invisibleNodes: List<ElementNodeInfo> = invisibleDifferences.map { it.nodeInfo }
                    var visibleNodes: List<ElementNodeInfo> = visibleDifferences.map { it.nodeInfo }
                    ComponentTransitionReporter.reportComponentTransitions(
                        invisibleNodes,
                        visibleNodes
                    )
                }

                // Reset only after a dispatch has compared with hashes ignored.
                // CONFIG_CHANGE_STARTED is left as it is.
                if (dispatcher.configChangeState == ConfigChangeState.CONFIG_CHANGE_COMPLETED) {
                    dispatcher.configChangeState = ConfigChangeState.NO_CONFIG_CHANGE_DETECTED
                }
                // Save the current set of visible fragments so we can compare against the next change.
                dispatcher.lastVisibleFragments = LinkedHashSet(FragmentStateTracker.instance.getVisibleFragments())
            } catch (death: ThreadDeath) {
                throw death
            } catch (e: Throwable) {
                ShutdownHooks.shutdown(e)
            }
        }

    }

    internal enum class ConfigChangeState {
        NO_CONFIG_CHANGE_DETECTED,
        CONFIG_CHANGE_STARTED,
        CONFIG_CHANGE_COMPLETED;
    }
}
