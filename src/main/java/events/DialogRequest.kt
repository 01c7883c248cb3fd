package events

/**
 * A request, sent on the app's dialog stream, that the screen in front show its notice dialog.
 */
class DialogRequest
