/*
 * Accepts single values, or dispatches an argument array to a handler with a callback and request
 * id.
 */
package app.registry;

import app.runtime.Callback;

import kotlin.jvm.functions.Function2;

public interface ValueSink {
    void accept(Object value);
    void dispatch(Object argsArray, Function2 handler, Callback callback, int requestId);
}
