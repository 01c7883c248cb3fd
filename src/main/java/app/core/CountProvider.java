package app.core;

/**
 * Leaf interface for getting a count of items.
 */
public interface CountProvider {
  /**
   * This is the only method, so a lambda can implement the interface.
   */
  public int getCount();
}
