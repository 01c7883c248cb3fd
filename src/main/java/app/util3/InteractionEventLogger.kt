/*
 * Forwards each interaction event to EventDispatcher, with one EventSink shared by every instance
 * and a lambda that builds the event's message.
 */
package app.util3

import app.dispatch.EventDispatcher
import app.interaction.handler.InteractionEventHandler
import app.sink.EventSink
import app.track.InteractionMessage

class InteractionEventLogger : InteractionEventHandler {
    companion object {
        private val sink = EventSink()
    }

    override fun handle(interactionEvent: InteractionMessage) {
        EventDispatcher.dispatch(interactionEvent, sink
        ) { it.buildMessage() }
    }
}
