package app.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsEvent;

/**
 * Launches actions, fragments and activities, and inherits event reporting from EventReporter.
 */
public interface ActionLauncher extends EventReporter {
  public void launchAction(AnalyticsEvent event);

  /** The card form's name for launchAction. */
  default void logEvent(AnalyticsEvent event) {
    launchAction(event);
  }

  public void launchFragment(Fragment fragment, String tag);

  /** The screen view of a fragment, under the name the rent-reporting sign-up reports it by. */
  default void trackScreen(Fragment fragment, String tag) {
    launchFragment(fragment, tag);
  }

  public void launchActivity(Activity activity, String tag);
}
