package app.notification;

import app.event.EventSubject;

/**
 * The eight endpoints are told apart only by their ordinal names.
 */
public interface EndpointProvider {
    public EventSubject getPrimaryEndpoint();

    public EventSubject getSecondaryEndpoint();

    public EventSubject getTertiaryEndpoint();

    public EventSubject getQuaternaryEndpoint();

    public EventSubject getQuinaryEndpoint();

    public EventSubject getSenaryEndpoint();

    public EventSubject getSeptenaryEndpoint();

    public EventSubject getOctonaryEndpoint();
}
