package app.handler

import app.sink.EventSink

/** The sink that component-transition events are finished in. */
class TransitionEventHandler : EventSink()
