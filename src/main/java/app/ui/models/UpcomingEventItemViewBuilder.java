package app.ui.models;

import kotlin.jvm.functions.Function0;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface UpcomingEventItemViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  UpcomingEventItemViewBuilder key(CharSequence key);

  UpcomingEventItemViewBuilder title(String title);

  UpcomingEventItemViewBuilder day(String day);

  UpcomingEventItemViewBuilder month(String month);

  UpcomingEventItemViewBuilder time(String time);

  UpcomingEventItemViewBuilder todayBadgeVisibility(int todayBadgeVisibility);

  /**
   * Stored as the model's strike-through flag.
   */
  UpcomingEventItemViewBuilder eventIsCancelled(boolean eventIsCancelled);

  /**
   * Takes a boolean, unlike todayBadgeVisibility, and is stored as the maintenance-visible flag.
   */
  UpcomingEventItemViewBuilder maintenanceRequestTitleVisibility(
      boolean maintenanceRequestTitleVisibility);

  /**
   * Compared with equals by the model, so a fresh instance counts as a change.
   */
  UpcomingEventItemViewBuilder clickListener(Function0 clickListener);
}
