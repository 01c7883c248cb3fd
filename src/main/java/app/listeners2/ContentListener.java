package app.listeners2;

import app.lease.RequestType;
import app.store.BaseListener;

/**
 * Receives content events, each tagged with the RequestType that raised it.
 */
public interface ContentListener extends BaseListener {
    void onContentEvent(RequestType requestType);
}
