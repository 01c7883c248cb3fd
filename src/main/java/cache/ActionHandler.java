/*
 * Callback contract with two entry points: dispatching a message with a context id and argument
 * list, and receiving an event with its data.
 */
package cache;

import java.util.List;

import event.EventData;

public interface ActionHandler {
    void dispatch(MessageKey messageType, int contextId, List argumentTypes, MessageKey targetMessage);

    void onEvent(Object eventId, EventData eventData);
}
