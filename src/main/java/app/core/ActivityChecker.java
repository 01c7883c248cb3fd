package app.core;

import android.app.Activity;

/**
 * Leaf interface for checking Activity validity.
 */
public interface ActivityChecker {
  /**
   * Checks if the given Activity is valid.
   *
   * @param activity The Activity to check
   * @return true if the Activity is valid, false otherwise
   */
  public boolean isActivityValid(Activity activity);
}
