/*
 * Sealed base class that gives each tracker the shared handler it reports events to.
 */
package app.interaction

import app.interaction.handler.InteractionEventHandler

sealed class InteractionTracker (
    protected val handler: InteractionEventHandler,
){

}
