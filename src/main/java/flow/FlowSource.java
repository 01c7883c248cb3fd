package flow;

import Od.e_2;

public interface FlowSource {

    /**
     * EventFlowImpl returns the same buffer on every call.
     */
    e_2 getFlow();
}
