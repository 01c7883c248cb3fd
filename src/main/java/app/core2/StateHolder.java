package app.core2;

import io.reactivex.rxjava3.core.Observable;
import java.util.List;

/**
 * Interface for components that expose observable state.
 */
public interface StateHolder {

    // region Accessors
    Observable<List<Object>> getCurrent();

    Observable<Integer> getPending();

    Observable<Integer> getSelected();

    Observable<Integer> getSource();

    Observable<Integer> getResult();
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
