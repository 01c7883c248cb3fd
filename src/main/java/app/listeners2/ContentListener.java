/*
 * Listener over Parcelable values, through BaseListener, that also receives content events
 * identified by a RequestType.
 */
package app.listeners2;

import app.lease.RequestType;
import app.store.BaseListener;
import android.os.Parcelable;

public interface ContentListener extends BaseListener<Parcelable> {
    void onContentEvent(RequestType requestType);
}
