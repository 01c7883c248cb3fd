package app.core2;

import io.reactivex.rxjava3.core.Observable;

/**
 * Interface for components that expose observable state.
 */
public interface StateHolder {

    // region Accessors
    Observable getCurrent();

    Observable getPending();

    Observable getSelected();

    Observable getSource();

    Observable getResult();
    // endregion Accessors

    boolean isEnabled(String stateKey);

    /**
     * Both checks take a free-form state key; this interface fixes no set of keys.
     */
    boolean isAllowed(String stateKey);

    void reset();

    /** Abstract base for state holder implementations. */
    abstract class DefaultStateHolder extends DocumentListPresenterBase implements StateHolder {
    }
}
