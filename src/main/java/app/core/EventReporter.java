package app.core;

/**
 * Leaf interface for reporting events.
 */
public interface EventReporter {
  /**
   * Events carry a tag, while errors are reported as a plain string without one.
   */
  public void reportEvent(String tag, String event);
  public void reportError(String error);
}
