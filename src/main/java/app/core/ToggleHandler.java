/*
 * Holds an enabled flag through a paired setter and getter.
 */
package app.core;

public interface ToggleHandler {
  public void setEnabled(boolean enabled);

  public boolean isEnabled();
}
