package app.core;

import dd.h_2;

/**
 * Leaf interface for components that provide a reactive source.
 */
public interface ObservableProvider {
  /**
   * The signature matches DeviceTokenRegistry.getObservable, but it conflicts with FlowProvider's
   * return type.
   */
  h_2 getObservable();
}
