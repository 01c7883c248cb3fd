package app.core;

import xd.a_2;

public interface FlowProvider {
  /**
   * Same name as in ObservableProvider with a different return type, so one class cannot implement
   * both interfaces.
   */
  public a_2 getObservable();
}
