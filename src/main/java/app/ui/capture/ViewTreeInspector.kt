package app.ui.capture

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.core.ResourceIds
import app.config.RuntimeConfig
import app.display2.Bounds
import app.track.ElementNodeInfo
import app.util.truncate

/**
 * ViewTreeInspector
 *
 * Walks the Android View hierarchy to build the element path of a view and
 * extracts its visible text, content description and resource name.
 *
 * Text is replaced by the fixed "****" placeholder when redaction is enabled
 * globally, or when the view or any ancestor is an EditText, has the tag
 * "heapRedactText", or has the redact-text resource tag set to true.
 */
object ViewTreeInspector {

    private const val ELEMENT_PATH_LIMIT = 30
    private const val MAX_DEPTH = 4
    private const val SIBLING_LIMIT = 2
    private const val MAX_TEXT_LENGTH = 64

    /** When true, content descriptions are never captured. */
    var hideContentDescriptions = false

    /** When true, all captured text is redacted. */
    var redactAll = false

    /**
     * Build a leaf-to-root list of [ElementNodeInfo], capped at [ELEMENT_PATH_LIMIT] entries.
     * After [root], the walk continues at [leaf] if given, otherwise at the parent.
     * A view carrying a tracked-name tag is followed by an extra node with that name,
     * and the current pageview path is appended last when there is room.
     */
    fun buildNodeTree(root: View, leaf: View? = null): List<ElementNodeInfo> {
        val collected = ArrayList<ElementNodeInfo>()
        var current: View? = root
        var position = 0
        while (current != null) {
            // The cap is checked before each node is built, so the path never exceeds 30 entries.
            if (collected.size == ELEMENT_PATH_LIMIT) return collected

            val size = IntArray(2)
            current.getLocationOnScreen(size)
            val bounds = Bounds(size[0], size[1], current.width, current.height)

            // Only the first four nodes from the leaf end get text; higher ancestors keep their
            // name, id and label but no text.
            val nodeText = if (position < MAX_DEPTH) getVisibleText(current) else null
            val accessibilityLabel = contentDescriptionSafe(current)

            val builder = ElementNodeInfo.Builder().apply {
                setNodeName(current.javaClass.name)
                if (nodeText != null) setNodeText(nodeText)
                val resId = getViewResourceName(current)
                if (resId != null) setId(resId)
                if (accessibilityLabel != null) setAccessibilityLabel(accessibilityLabel)
                setBoundingBox(bounds)
            }

            val node = builder.build()

            val trackedName = current.getTag(ResourceIds.trackedName) as? String
            if (trackedName != null) {
                // No room left for the node and its tracked-name entry.
                if (collected.size > ELEMENT_PATH_LIMIT - 2) return collected
                collected.add(node)
                collected.add(ElementNodeInfo.Builder().setNodeName(trackedName).build())
            } else {
                collected.add(node)
            }

            position++
            val next = if (current == root && leaf != null) {
                leaf
            } else {
                val candidate = current.parent
                if (candidate is View) candidate else null
            }

            current = next
        }

        // The pageview path is added only when the walk ended below the cap.
        if (collected.size < ELEMENT_PATH_LIMIT) {
            RuntimeConfig.currentPageview()?.page?.path?.let { pvPath ->
                collected.add(ElementNodeInfo.Builder().setNodeName(pvPath).build())
            }
        }
        return collected
    }

    /**
     * Returns the content-description, or null if hidden or blank.
     * Redacted views yield "****". Preserves original casing.
     */
    fun contentDescriptionSafe(view: View): String? {
        val raw = view.contentDescription?.toString()
        // Hidden or blank descriptions return null before the redaction check, so "****" is
        // returned only for a real description.
        if (hideContentDescriptions || raw.isNullOrBlank()) return null
        if (isRedactedInHierarchy(view)) return "****"
        return raw
    }

    /**
     * Best-effort visible text of [view]: the text-override tag if set, else a
     * TextView's text, else the joined text of the first children of a ViewGroup.
     */
    fun getVisibleText(view: View): String? = extractText(view).first

    /** Returns the text and whether it was truncated; a truncated child stops the sibling scan. */
    private fun extractText(view: View, depth: Int = 0): Pair<String?, Boolean> {
        // A non-blank string at the text-override tag replaces the view's own text.
        val textOverride = view.getTag(ResourceIds.textOverride) as? String

        // A blank override is ignored, and the view's own text is used instead.
        val raw: String? = if (textOverride != null && textOverride.isNotBlank()) {
            textOverride.trim()
        } else when (view) {
            is TextView -> view.text.toString()
            is ViewGroup -> {
                // Nesting deeper than four ViewGroup levels contributes no text.
                if (depth >= MAX_DEPTH) return null to false
                val limit = SIBLING_LIMIT
                val pieces = mutableListOf<String>()
                // Only the first two children are read. Their non-empty texts are joined with a
                // space.
                val count = view.childCount.coerceAtMost(limit)
                for (i in 0 until count) {
                    val child = view.getChildAt(i)
                    val out = extractText(child, depth + 1)
                    val text = out.first
                    if (text != null && text.isNotEmpty()) pieces.add(text)
                    // After a cut-off piece, later siblings are not appended.
                    if (out.second) break
                }
                // No child text gives null rather than an empty string.
                pieces.joinToString(" ").takeIf { it.isNotEmpty() }
            }
            else -> null
        }

        // Redaction placeholder: emit the fixed "****" marker instead of real text.
        if (raw != null && raw.isNotEmpty() && isRedactedInHierarchy(view)) {
            // The placeholder is reported as not truncated, so a parent keeps scanning its
            // siblings.
            return "****" to false
        }

        if (raw == null) return null to false

        // MAX_TEXT_LENGTH (64) is the limit passed to truncate, whose pair becomes this result.
        return truncate(raw, MAX_TEXT_LENGTH)
    }

    /**
     * A view ignores interactions when it has the tag "heapIgnoreInteractions"
     * or its ignore-interactions resource tag is true.
     */
    private fun isInvisibleToUser(view: View): Boolean {
        if (view.tag == "heapIgnoreInteractions") return true
        // A missing or non-Boolean tag counts as false.
        return view.getTag(ResourceIds.ignoreInteractions) as? Boolean ?: false
    }

    /**
     * Walks up the parent chain from [view] and returns true if it or any ancestor
     * ignores interactions. Returns false for null.
     */
    fun isInvisibleInHierarchy(view: View?): Boolean = when {
        view == null -> false
        isInvisibleToUser(view) -> true
        // Recursion stops at the first parent that is not a ViewGroup, such as the window's root.
        view.parent is ViewGroup -> isInvisibleInHierarchy(view.parent as ViewGroup)
        else -> false
    }

    /**
     * True when the view has the tag "heapRedactText" or its redact-text resource tag is true.
     */
    private fun isRedactedView(view: View): Boolean {
        if (view.tag == "heapRedactText") return true
        val redactFlag = view.getTag(ResourceIds.redactText) as? Boolean ?: false
        if (redactFlag) return true
        return false
    }

    /**
     * True when redaction is enabled globally, or when [view] or any ancestor is
     * an EditText or is marked as redacted.
     */
    fun isRedactedInHierarchy(view: View?): Boolean = when {
        // Checked first, so with redactAll even a null view counts as redacted.
        redactAll -> true
        view == null -> false
        // Any EditText, including subclasses, redacts itself and all of its descendants.
        view is EditText -> true
        isRedactedView(view) -> true
        view.parent is ViewGroup -> isRedactedInHierarchy(view.parent as ViewGroup)
        else -> false
    }

    /**
     * Resolve the resource entry name for [view], or null if its id has no resource.
     */
    fun getViewResourceName(view: View): String? {
        val resources = view.resources
        return getResourceName(resources, view.id)
    }

    fun getResourceName(resources: Resources, id: Int): String? {
        return try {
            // Views without an id (View.NO_ID) or with ids that are not resources throw
            // NotFoundException, which maps to null.
            resources.getResourceName(id)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }
}
