/*
 * Collects the details of one tracked UI element and converts them into an ElementNode protobuf.
 * Callers fill an ElementNodeInfo.Builder, which trims the node text and accessibility label and
 * turns blank values into null, then call build(). Because the constructor is private, instances
 * come only from that Builder. Later, toProto() copies the name, each non-null optional field and
 * the converted attributes into a new ElementNode.
 */
package app.track

import app.display2.Bounds
import app.proto.ProtoConverter
import io.heap.core.common.proto.TrackProtos.ElementNode
import java.util.LinkedHashMap

/**
 * Wraps the necessary information for building an ElementNode.
 * When this wrapper is available in entirety, it will be converted to a protobuf ElementNode
 */
data class ElementNodeInfo private constructor(
    val nodeName: String,
    private val nodeText: String?,
    private val nodeHtmlClass: String?,
    private val id: String?,
    private var href: String?,
    private val accessibilityLabel: String?,
    private val referencingPropertyName: String?,
    private val attributes: Map<String, String>
) {
    /**
     * Declared in the body rather than the constructor, so these fields are left out of the
     * data-class equals, hashCode and copy; they stay empty and toProto does not read them.
     */
    private val children: List<ElementNodeInfo> = emptyList()
    private val extras: Map<String, String> = emptyMap()

    /**
     * Builds a new ElementNode on each call; optional fields are set only when non-null, because
     * generated protobuf setters reject null, so an absent value stays at its proto default.
     */
    fun toProto():ElementNode {
        return ElementNode.newBuilder()
            .run {
                // Inside run, this is the ElementNode builder; r holds the builder each setter
                // returns, and the final build() is called on the receiver.
                var r = setNodeName(nodeName)
                nodeText?.let {
                    r = r.setNodeText(it)
                }
                nodeHtmlClass?.let {
                    r = r.setHtmlClass(it)
                }
                id?.let {
                    r = r.setId(it)
                }
                href?.let {
                    r = r.setHref(it)
                }
                accessibilityLabel?.let {
                    r = r.setAccessibilityLabel(it)
                }
                referencingPropertyName?.let {
                    r = r.setReferencingPropertyName(it)
                }
                r.putAllAttributes(ProtoConverter.toProtoValues(attributes))
                build()
            }
    }

    override fun toString(): String {
        return "NodeInfo(nodeName=$nodeName, nodeText=$nodeText, nodeHtmlClass=$nodeHtmlClass, id=$id, href=$href" +
            ", accessibilityLabel=$accessibilityLabel, referencingPropertyName=$referencingPropertyName" +
            ", attributes=$attributes)"
    }


    class Builder {
        /**
         * Calling build() before setNodeName throws UninitializedPropertyAccessException.
         */
        private lateinit var nodeName: String
        private var nodeText: String? = null
        private var nodeHtmlClass: String? = null
        private var id: String? = null
        private var href: String? = null
        private var accessibilityLabel: String? = null
        private var referencingPropertyName: String? = null
        private val attributes: LinkedHashMap<String, String> = LinkedHashMap()

        fun build(): ElementNodeInfo {
            return ElementNodeInfo(
                nodeName = nodeName,
                nodeText = nodeText,
                nodeHtmlClass = nodeHtmlClass,
                id = id,
                href = href,
                accessibilityLabel = accessibilityLabel,
                referencingPropertyName = referencingPropertyName,
                attributes = attributes
            )
        }

        fun setAccessibilityLabel(accessibilityLabel: String): Builder = apply {
            // Whitespace is trimmed and a blank result becomes null, so toProto omits the label: "
            // Buy  " is stored as "Buy", "   " as null.
            this.accessibilityLabel = accessibilityLabel.trim().let { if (it.isEmpty()) null else it }
        }

        fun setBoundingBox(boundingBox: Bounds): Builder = apply {
            // the bounding box is accepted but not recorded
        }

        fun setId(id: String): Builder = apply {
            this.id = id
        }

        fun setNodeName(nodeName: String): Builder = apply {
            this.nodeName = nodeName
        }

        fun setNodeText(nodeText: String): Builder = apply {
            // Same rule as the accessibility label, so whitespace-only text never reaches the
            // proto as empty node text.
            this.nodeText = nodeText.trim().let { if (it.isEmpty()) null else it }
        }
    }
}
