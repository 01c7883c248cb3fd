/*
 * Callback that receives a Throwable; Serializable, so implementations can be serialized.
 */
package app.config2;

import java.io.Serializable;

public interface ErrorCallback extends Serializable {

    void onError(Throwable t);
}
