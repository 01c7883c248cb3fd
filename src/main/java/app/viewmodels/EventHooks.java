package app.viewmodels;

public interface EventHooks {

    /**
     * Does nothing by default; implementers override it to react to refresh.
     */
    default void onRefresh() { return; }

    /**
     * Does nothing by default; the subscriptions go with the presenter's own bag when it is cleared.
     */
    default void dispose() { return; }

}
