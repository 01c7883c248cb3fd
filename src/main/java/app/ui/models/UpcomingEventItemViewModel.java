/*
 * Epoxy list model for an event row. It holds title, day, month and time strings, a today-badge
 * visibility int, a cancelled flag stored as strike-through, a maintenance-title flag and a click
 * callback. The fluent setters map the builder's names onto the base class's fields after
 * reporting each mutation. Equals, hashCode and toString read the same fields, and the hash saved
 * in addTo is rechecked before and after each bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class UpcomingEventItemViewModel extends EventModel implements GeneratedModel<EventModel.EventHolder>, UpcomingEventItemViewBuilder {
  @Override
  protected EventModel.EventHolder createNewHolder(ViewParent parent) {
    return new EventModel.EventHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final EventModel.EventHolder object,
      final int position) {
    // Throws when the current hash no longer matches the one recorded in addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final EventModel.EventHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(EventModel.EventHolder object) {
    super.unbind(object);
  }

  @Override
  public UpcomingEventItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel key(CharSequence key) {
    // Both id forms go to the base class, where key(CharSequence) is hashed into the numeric id.
    super.id(key);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel eventIsCancelled(boolean eventIsCancelled) {
    // eventIsCancelled is kept as the strike-through flag, so equals and toString read it back
    // through isStrikeThrough.
    onMutation();
    super.setStrikeThrough(eventIsCancelled);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel clickListener(Function0 clickListener) {
    onMutation();
    super.setOnClickAction(clickListener);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel maintenanceRequestTitleVisibility(
      boolean maintenanceRequestTitleVisibility) {
    // The boolean is stored as-is through setMaintenanceVisible; no conversion to a view
    // visibility constant happens here.
    onMutation();
    super.setMaintenanceVisible(maintenanceRequestTitleVisibility);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel title(String title) {
    onMutation();
    super.setEventTitleText(title);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel month(String month) {
    onMutation();
    super.setEventMonthText(month);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel time(String time) {
    onMutation();
    super.setEventTimeText(time);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel day(String day) {
    onMutation();
    super.setEventDayText(day);
    return this;
  }

  @Override
  public UpcomingEventItemViewModel todayBadgeVisibility(int todayBadgeVisibility) {
    // Unlike the two boolean flags, this value is an int, and it is compared and hashed as a plain
    // int.
    onMutation();
    super.setTodayBadgeVisibility(todayBadgeVisibility);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof UpcomingEventItemViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    UpcomingEventItemViewModel that = (UpcomingEventItemViewModel) o;
    if (getEventTitleText() != null ? !getEventTitleText().equals(that.getEventTitleText()) : that.getEventTitleText() != null) {
      return false;
    }
    if (getEventDayText() != null ? !getEventDayText().equals(that.getEventDayText()) : that.getEventDayText() != null) {
      return false;
    }
    if (getEventMonthText() != null ? !getEventMonthText().equals(that.getEventMonthText()) : that.getEventMonthText() != null) {
      return false;
    }
    if (getEventTimeText() != null ? !getEventTimeText().equals(that.getEventTimeText()) : that.getEventTimeText() != null) {
      return false;
    }
    if (getTodayBadgeVisibility() != that.getTodayBadgeVisibility()) {
      return false;
    }
    // The boolean flags are compared directly, so flipping the cancelled or maintenance flag makes
    // the models unequal and the row rebinds.
    if (isStrikeThrough() != that.isStrikeThrough()) {
      return false;
    }
    // A different callback object makes the models unequal unless its equals says otherwise.
    if (getOnClickAction() != null ? !getOnClickAction().equals(that.getOnClickAction()) : that.getOnClickAction() != null) {
      return false;
    }
    if (isMaintenanceVisible() != that.isMaintenanceVisible()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Booleans hash as 1 or 0. Example: with base 0, only isStrikeThrough true and everything else
    // null or 0, that step gives 0·31 + 1 = 1, the callback step gives 31, and the last step gives
    // 961.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + (getEventTitleText() != null ? getEventTitleText().hashCode() : 0);
    result = 31 * result + (getEventDayText() != null ? getEventDayText().hashCode() : 0);
    result = 31 * result + (getEventMonthText() != null ? getEventMonthText().hashCode() : 0);
    result = 31 * result + (getEventTimeText() != null ? getEventTimeText().hashCode() : 0);
    result = 31 * result + getTodayBadgeVisibility();
    result = 31 * result + (isStrikeThrough() ? 1 : 0);
    result = 31 * result + (getOnClickAction() != null ? getOnClickAction().hashCode() : 0);
    result = 31 * result + (isMaintenanceVisible() ? 1 : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Must follow super.addTo so that the saved hash describes the model as it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // The click callback is left out of the printed fields.
    return "UpcomingEventItemView_{"
        + "title=" + getEventTitleText()
        + ", day=" + getEventDayText()
        + ", month=" + getEventMonthText()
        + ", time=" + getEventTimeText()
        + ", todayBadgeVisibility=" + getTodayBadgeVisibility()
        + ", eventIsCancelled=" + isStrikeThrough()
        + ", maintenanceRequestTitleVisibility=" + isMaintenanceVisible()
        + "}"
        + super.toString();
  }
}
