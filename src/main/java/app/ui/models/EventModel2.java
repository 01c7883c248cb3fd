/*
 * Epoxy model for an agenda event row built on CalendarEventModel. Its chained setters store each
 * value into the base class after onMutation. equals and hashCode cover all eight stored values
 * plus the base model's. addTo records the hash that the pre- and post-bind checks compare, so a
 * value changed after the model was added is reported as an error instead of showing stale
 * content.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * Agenda row for an event after the first of its day, over CalendarEventModel (no day labels).
 * eventIsPast and eventIsCancelled set showDates and strikeThrough; dividerVisibility sets the
 * footer height.
 */
public class EventModel2 extends CalendarEventModel implements GeneratedModel<CalendarEventModel.CalendarEventHolder> {
  @Override
  protected CalendarEventModel.CalendarEventHolder createNewHolder(ViewParent parent) {
    return new CalendarEventModel.CalendarEventHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CalendarEventModel.CalendarEventHolder object, final int position) {
    // Compares the current hash code with the one recorded in addTo; a setter called between
    // adding and binding makes them differ and throws.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CalendarEventModel.CalendarEventHolder object, int position) {
    // Same check after binding, catching a value that bind itself changed.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(CalendarEventModel.CalendarEventHolder object) {
    super.unbind(object);
  }

  @Override
  public EventModel2 id(CharSequence id) {
    super.id(id);
    return this;
  }

  public EventModel2 eventName(String value) {
    onMutation();
    super.setEventName(value);
    return this;
  }

  public EventModel2 eventTime(String value) {
    onMutation();
    super.setEventTime(value);
    return this;
  }

  public EventModel2 eventIsPast(boolean value) {
    onMutation();
    super.setShowDates(value);
    return this;
  }

  public EventModel2 eventIsCancelled(boolean value) {
    onMutation();
    super.setStrikeThrough(value);
    return this;
  }

  public EventModel2 contentDescription(String value) {
    onMutation();
    super.setContentDescription(value);
    return this;
  }

  public EventModel2 dividerVisibility(int value) {
    onMutation();
    super.setFooterHeight(value);
    return this;
  }

  public EventModel2 maintenanceVisible(boolean value) {
    onMutation();
    super.setMaintenanceVisible(value);
    return this;
  }

  /**
   * The callback takes part in equals, and lambdas do not override equals, so a newly created
   * lambda compares unequal to the previous one and the row rebinds.
   */
  public EventModel2 onEventClick(kotlin.jvm.functions.Function0<Unit> value) {
    onMutation();
    super.setOnEventClick(value);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EventModel2)) return false;
    if (!super.equals(o)) return false;
    EventModel2 that = (EventModel2) o;
    if (getEventName() != null ? !getEventName().equals(that.getEventName()) : that.getEventName() != null) return false;
    if (getEventTime() != null ? !getEventTime().equals(that.getEventTime()) : that.getEventTime() != null) return false;
    // Booleans and footerHeight compare by value; strings and the callback compare by null-safe
    // equals.
    if (isShowDates() != that.isShowDates()) return false;
    if (isStrikeThrough() != that.isStrikeThrough()) return false;
    if (getContentDescription() != null ? !getContentDescription().equals(that.getContentDescription()) : that.getContentDescription() != null) return false;
    if (getFooterHeight() != that.getFooterHeight()) return false;
    if (isMaintenanceVisible() != that.isMaintenanceVisible()) return false;
    if (getOnEventClick() != null ? !getOnEventClick().equals(that.getOnEventClick()) : that.getOnEventClick() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (getEventName() != null ? getEventName().hashCode() : 0);
    result = 31 * result + (getEventTime() != null ? getEventTime().hashCode() : 0);
    // Each boolean adds 1 or 0: over a running total r, a past event gives 31r + 1 where a future
    // one gives 31r.
    result = 31 * result + (isShowDates() ? 1 : 0);
    result = 31 * result + (isStrikeThrough() ? 1 : 0);
    result = 31 * result + (getContentDescription() != null ? getContentDescription().hashCode() : 0);
    // footerHeight is added as is: with r so far and a height of 16, the total becomes 31r + 16.
    result = 31 * result + getFooterHeight();
    result = 31 * result + (isMaintenanceVisible() ? 1 : 0);
    result = 31 * result + (getOnEventClick() != null ? getOnEventClick().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // addWithDebugValidation records the hash code the bind hooks compare; it runs after
    // super.addTo.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Labels use the setter names, so eventIsPast shows showDates and dividerVisibility shows
    // footerHeight.
    return "EventModel2_{" + "eventName=" + getEventName() + ", " + "eventTime=" + getEventTime() + ", " + "eventIsPast=" + isShowDates() + ", " + "eventIsCancelled=" + isStrikeThrough() + ", " + "contentDescription=" + getContentDescription() + ", " + "dividerVisibility=" + getFooterHeight() + ", " + "maintenanceVisible=" + isMaintenanceVisible() + ", " + "onEventClick=" + getOnEventClick() + "}" + super.toString();
  }
}
