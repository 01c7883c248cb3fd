package events

/** The content of an event that carries nothing but its arrival (a discard request). */
object Signal
