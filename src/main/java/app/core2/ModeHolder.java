package app.core2;

import app.lease.SortOrder;
import app.viewmodels.StartableFetcher;

/**
 * Interface for components that track a mode value.
 */
public interface ModeHolder extends StartableFetcher {
    /**
     * Sort order is read back from here, while the mode is set as a plain int.
     */
    SortOrder getState();

    void setMode(int newMode);

    abstract class DefaultModeHolder extends DocumentListPresenterBase implements ModeHolder {
    }
}
