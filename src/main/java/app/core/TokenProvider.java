package app.core;

/**
 * Minimal interface for components that provide a token.
 */
public interface TokenProvider {
  /**
   * This is the only method, so a lambda can implement the interface.
   */
  String getToken();

}
