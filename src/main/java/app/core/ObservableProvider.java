package app.core;

import io.reactivex.rxjava3.core.Observable;

/**
 * Leaf interface for components that provide a reactive source.
 */
public interface ObservableProvider {
  /**
   * The signature matches DeviceTokenRegistry.getObservable, but it conflicts with FlowProvider's
   * return type.
   */
  Observable getObservable();
}
