/*
 * Assembles one interaction tracking Message from three independent inputs and persists it at most
 * once, after all three have arrived. buildMessage() turns the interaction type or custom name,
 * target elements, target text, attributes and ancestors, set beforehand through the setters, into
 * an Interaction on the shared Message.Builder. onPageview and onAppVisibilityChanged supply the
 * pageview info and app visibility. Each of the three clears its pending flag and calls tryCommit,
 * which queues persistence once none is pending, so the inputs may arrive in any order.
 */
package app.track

import app.events.TrackingContext
import app.logging.Logger
import app.proto.ProtoConverter
import app.proto.TaskQueue
import app.storage.CacheStore
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.TrackProtos.Event
import io.heap.core.common.proto.TrackProtos.Interaction
import io.heap.core.common.proto.TrackProtos.Message
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps a Message.Builder and waits until Interaction.Builder and Event.Builders are present as well
 * to complete the Message.Builder.
 */
class InteractionMessage(
    private val messageBuilder: Message.Builder,
    private val dataStore: CacheStore,
    private val sourceCallbacksExecutor: TaskQueue,
    private val persistenceExecutor: TaskQueue,
    private val transformableEvent: TrackingContext
) {
    private var interactionType: InteractionType? = null
    private var customEventName: String? = null
    private var targetElements: List<ElementNodeInfo>? = null
    private var targetText: String? = null
    private var ancestors: List<ElementNodeInfo>? = null
    private var attributes: Map<String, String>? = null

    private val committed = AtomicBoolean(false)
    private val pageviewPending = AtomicBoolean(true)
    private val appVisibilityPending = AtomicBoolean(true)
    private val interactionPending = AtomicBoolean(true)

    @Synchronized
    private fun tryCommit() {
        if (committed.get()) {
            Logger.debug("Interaction event message has already been committed to the event data store.")
            return
        }

        // Any missing input means nothing is written now; a later input's own tryCommit call
        // retries, e.g. pageview and visibility delivered but buildMessage not yet run.
        if (pageviewPending.get() || appVisibilityPending.get() || interactionPending.get()) {
            Logger.debug("Interaction event message is incomplete and will not be committed to the event data store.")
            return
        }

        // Marked before scheduling so any later tryCommit stops at the first check even though
        // persistence has not run yet.
        committed.set(true)
        // Persistence is queued on sourceCallbacksExecutor, which then queues it on
        // persistenceExecutor; env, user, session and time are read from messageBuilder only when
        // that inner task runs.
        sourceCallbacksExecutor.submit {
            persistenceExecutor.submit {
                dataStore.persistMessage(
                    messageBuilder.envId,
                    messageBuilder.userId,
                    messageBuilder.sessionInfo.id,
                    ProtoConverter.fromTimestamp(messageBuilder.time),
                    messageBuilder,
                    transformableEvent
                )
            }
        }

        // Logs the built-in type name, or the custom event name when no type is set.
        Logger.info("Tracked ${interactionType?.name ?: customEventName} interaction from ${messageBuilder.pageviewInfo?.title}")
        Logger.trace { "Committed interaction event message:\n ${messageBuilder.build()}" }
    }

    @Synchronized
    fun buildMessage() {
        // safe to ignore this interaction if one of type or target is missing
        val interactionType = interactionType
        val customEventName = customEventName
        val targetElementsList = targetElements
        // Returning here leaves interactionPending true, so nothing commits until a later
        // buildMessage call has a type or custom name plus targets.
        if ((interactionType == null && customEventName == null) || targetElementsList == null) {
            return
        }

        val builder = Interaction.newBuilder()
        // A built-in type takes precedence; the custom name is used only when the type is null.
        if (interactionType != null) {
            builder.setBuiltin(interactionType.toProto())
        } else if (customEventName != null) {
            // The name is passed to ProtoConverter.truncate with a limit of 1024; it reports
            // whether it shortened the value, and the returned value is the one stored.
            val (shortCustomEventName, isShortened) = ProtoConverter.truncate(customEventName, 1024)
            if (isShortened) {
                Logger.info(
                    """Custom event name exceeds max length. The value has been truncated. 
Was: $customEventName 
Now: $shortCustomEventName"""
                )
            }
            builder.setCustom(shortCustomEventName)
        }
        builder.addAllNodes(targetElementsList.flatMap {
            listOf(it.toProto())
        })
        targetText?.let { builder.setTargetText(it) }
        attributes?.let { builder.putAllAttributes(ProtoConverter.toProtoValues(it)) }

        // The event proto is immutable, so it is copied to a builder, given the interaction,
        // rebuilt and written back into messageBuilder.
        messageBuilder.getEvent()
            .toBuilder()
            .setInteraction(builder.build())
            .apply { messageBuilder.setEvent(build()) }

        // Ancestors are appended to the base ancestry as ElementNode protos, in list order.
        ancestors?.let {
            messageBuilder.addAllBaseAncestry(
                it.flatMap { ancestor -> listOf(ancestor.toProto()) }
            )
        }

        interactionPending.set(false)
        tryCommit()
    }

    @Synchronized
    fun getAncestors(): List<ElementNodeInfo>? {
        return ancestors
    }

    fun getMessageBuilder(): Message.Builder {
        return messageBuilder
    }

    @Synchronized
    fun getTargetElements(): List<ElementNodeInfo>? {
        return targetElements
    }

    fun getAttributes(): Map<String, String> {
        // An unset attribute map is reported as empty.
        return attributes ?: emptyMap()
    }

    @Synchronized
    fun setAncestors(ancestors: List<ElementNodeInfo>?) {
        this.ancestors = ancestors
    }

    @Synchronized
    fun onAppVisibilityChanged(appVisibility: Event.AppVisibility) {
        // getAndSet lets only the first visibility update count; later calls leave the event
        // unchanged and skip tryCommit.
        if (appVisibilityPending.getAndSet(false)) {
            messageBuilder.setEvent(
                messageBuilder.getEvent()
                    .toBuilder()
                    .setAppVisibility(appVisibility)
                    .build()
            )
            tryCommit()
        }
    }

    @Synchronized
    fun setInteractionType(interactionType: InteractionType?) {
        this.interactionType = interactionType
    }

    @Synchronized
    fun setTargetElements(targetElements: List<ElementNodeInfo>?) {
        this.targetElements = targetElements
    }

    @Synchronized
    fun onPageview(pageviewInfo: PageviewInfo) {
        // Only the first pageview is recorded; later ones are ignored.
        if (pageviewPending.getAndSet(false)) {
            messageBuilder.setPageviewInfo(pageviewInfo)
            tryCommit()
        }
    }

    fun setAttributes(attributes: Map<String, String>) {
        // Stored as returned by ProtoConverter.sanitizeAttributes; buildMessage copies them into
        // the interaction only if set before it runs.
        this.attributes = ProtoConverter.sanitizeAttributes(attributes)
    }
}
