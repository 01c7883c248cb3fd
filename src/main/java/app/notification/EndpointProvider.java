package app.notification;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The eight endpoints are told apart only by their ordinal names.
 */
public interface EndpointProvider {
    public PublishSubject getPrimaryEndpoint();

    public PublishSubject getSecondaryEndpoint();

    public PublishSubject getTertiaryEndpoint();

    public PublishSubject getQuaternaryEndpoint();

    public PublishSubject getQuinaryEndpoint();

    public PublishSubject getSenaryEndpoint();

    public PublishSubject getSeptenaryEndpoint();

    public PublishSubject getOctonaryEndpoint();
}
