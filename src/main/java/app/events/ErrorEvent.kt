package app.events

/** The same one-shot stream event as events.ErrorEvent, under the name these callers import. */
typealias ErrorEvent<T> = events.ErrorEvent<T>
