/*
 * Exposes one SharedFlow that callers can collect.
 */
package flow;

import kotlinx.coroutines.flow.SharedFlow;

public interface FlowSource {

    SharedFlow getFlow();
}
