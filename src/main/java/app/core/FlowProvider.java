/*
 * Exposes a BehaviorSubject, so each new subscriber first receives its latest value.
 */
package app.core;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public interface FlowProvider {
  public BehaviorSubject getObservable();
}
