package app.viewmodels;

public interface EventHooks {

    /**
     * Does nothing by default; implementers override it to react to refresh.
     */
    default void onRefresh() { return; }

}
