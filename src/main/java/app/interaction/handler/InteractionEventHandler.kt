package app.interaction.handler

import app.track.InteractionMessage

/** Receives each interaction message a tracker has filled in. */
interface InteractionEventHandler {
    fun handle(interactionEvent: InteractionMessage)
}
