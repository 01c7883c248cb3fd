package app.draganddrop

import D0.a_2
import G0.h_2
import G0.i0_2
import G0.j0_2
import G0.k0_2
import app.draganddrop.b_2
import app.draganddrop.d_2
import app.draganddrop.f_2
import app.draganddrop.g_2
import app.draganddrop.i_2

/**
 * A drag and drop node that offers events to the target that [targetFinder] returned for it,
 * and hands them on to the descendant [DragTargetNode] that the event is currently over.
 */
internal class DragTargetNode(
    /**
     * Returns the target of this node for the drag and drop session that the event starts,
     * or null if this node does not take part in it.
     */
    private val targetFinder: (b_2) -> g_2?
) : androidx.compose.ui.d_2.c_2(), j0_2, d_2 {

    /**
     * Ends the session on every attached node of the subtree and clears their targets.
     */
    override fun D0(event: b_2) {
        // Nodes that fail the P1 check are skipped along with their subtree. Each visited node
        // ends its own target before clearing both fields.
        f_2.c(this) {
            when {
                !it.i0().P1() -> i0_2.SkipSubtreeAndContinueTraversal
                else -> {
                    it.childTarget?.D0(event)
                    it.childTarget = null
                    it.activeTarget = null
                    i0_2.ContinueTraversal
                }
            }
        }
    }

    /** Traversal key shared by all [DragTargetNode]s. */
    private val key: Any = UninitializedHolder

    /**
     * Every instance returns the same key, so a traversal by this key visits only DragTargetNodes;
     * the cast in n0 relies on that.
     */
    override fun J(): Any = key

    private companion object {
        private object UninitializedHolder
    }

    /** The descendant node that the drag is currently over. */
    private var activeTarget: d_2? = null

    /** The target of this node for the current drag and drop session. */
    private var childTarget: g_2? = null

    /**
     * Clearing childTarget here keeps the rule checked in startDragSession, that it is null when a
     * session starts.
     */
    override fun T1() {
        childTarget = null
        activeTarget = null
    }

    /**
     * Asks every attached node of the subtree for its target at the start of a drag and drop
     * session and registers the nodes that have one with the owner's drag and drop manager.
     *
     * @return whether any node of the subtree has a target
     */
    fun startDragSession(event: b_2): Boolean {
        var hasTargets = false
        f_2.c(this) { item ->
            when {
                !item.P1() -> i0_2.SkipSubtreeAndContinueTraversal
                else -> {
                    // Reaching here means D0 or T1 did not clear this node after the previous
                    // session.
                    if (item.childTarget != null) {
                        a_2.b(
                            "DragAndDropTarget self reference must be " +
                                "null at the start of a drag and drop session"
                        )
                    }
                    item.childTarget = item.targetFinder(event)
                    val targetHasExposure = item.childTarget != null
                    if (targetHasExposure) {
                        // Only nodes with a target are registered, and n0 considers only
                        // registered nodes when choosing a descendant.
                        h_2.n(this).dragAndDropManager.a(item)
                        hasTargets = true
                    }
                    i0_2.ContinueTraversal
                }
            }
        }
        return hasTargets
    }

    /**
     * The event goes to this node's own target if there is one, otherwise to the active
     * descendant; never to both.
     */
    override fun P0(event: b_2) {
        childTarget
            ?.also { it.P0(event) }
            ?: activeTarget?.also { it.P0(event) }
    }

    /**
     * Both receive the exit, unlike P0 and m1, and the descendant is then forgotten.
     */
    override fun R(event: b_2) {
        childTarget?.R(event)
        activeTarget?.R(event)
        activeTarget = null
    }

    override fun m1(event: b_2) {
        childTarget
            ?.also { it.m1(event) }
            ?: activeTarget?.also { it.m1(event) }
    }

    /**
     * An active descendant takes precedence over this node's own target; with neither, the result
     * is false.
     */
    override fun y1(event: b_2): Boolean {
        if (activeTarget == null) return childTarget?.y1(event) ?: false
        return activeTarget?.y1(event) ?: false
    }

    /**
     * Finds the descendant node that the event is over and moves the drag between that node
     * and the current [activeTarget].
     */
    override fun n0(event: b_2) {
        // Keep the active target while the event is still inside it.
        val resolvedTarget: d_2? = if (
            activeTarget?.let {
                // The current descendant is kept while the event still falls inside it, so the
                // search below is skipped.
                f_2.a(it, i_2.a(event))
            } == true
        ) {
            activeTarget
        } else {
            // A node that fails the P1 check searches no descendants and falls back to its own
            // target.
            if (!i0().P1()) {
                null
            } else {
                var validated: j0_2? = null
                k0_2.f(this) {
                    if (
                        h_2.n(this).dragAndDropManager.b(it as DragTargetNode) &&
                        f_2.a(it, i_2.a(event))
                    ) {
                        // No new matches can be generated after the first one is set.
                        validated = it
                        i0_2.CancelTraversal
                    } else {
                        i0_2.ContinueTraversal
                    }
                }
                validated as d_2?
            }
        }
        if (resolvedTarget != null && activeTarget == null) {
            // Moved from this node's own target into a descendant
            f_2.b(resolvedTarget, event)
            childTarget?.R(event)
        } else if (resolvedTarget == null && activeTarget != null) {
            // Moved out of the descendant back to this node's own target
            childTarget?.also { f_2.b(it, event) }
            activeTarget?.R(event)
        } else if (resolvedTarget != activeTarget) {
            resolvedTarget?.also { f_2.b(it, event) }
            activeTarget?.R(event)
        } else {
            // Same target as before, so this is a move inside it; with no target at all, nothing
            // happens and activeTarget stays null.
            val current = resolvedTarget ?: childTarget ?: return
            current.n0(event)
        }
        activeTarget = resolvedTarget
    }
}
