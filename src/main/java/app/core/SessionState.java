/*
 * Extends Toggleable with an enabled check, a second activity check and a reset.
 */
package app.core;

public interface SessionState extends Toggleable {
  public boolean isEnabled();

  public boolean isActive2();

  public void reset();
}
