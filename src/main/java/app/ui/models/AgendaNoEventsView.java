/*
 * Builds an Epoxy model for a calendar day row by mapping the setters of AgendaNoEventsViewModel
 * onto fields of CalendarDayModel. Each setter calls onMutation first, writes one base field and
 * returns this for chaining. When the model is added to a controller it records its state, and the
 * pre-bind and post-bind hooks compare against that record, so every setter must run before the
 * model is added. equals and hashCode read the same base fields, which lets Epoxy's diff treat
 * equal models as unchanged.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class AgendaNoEventsView extends CalendarDayModel implements GeneratedModel, AgendaNoEventsViewModel {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base addTo and records the state hash that
    // validateStateHasNotChangedSinceAdded later compares against.
    addWithDebugValidation(controller);
  }

  @Override
  public AgendaNoEventsView setParentHeight(int parentHeight) {
    // onMutation runs before the write, so Epoxy can reject a change to an already added model
    // before any state moves.
    onMutation();
    // The parent height is kept as the bottom margin value, which equals, hashCode and toString
    // read back through getBottomMarginValue.
    super.setBottomMarginValue(parentHeight);
    return this;
  }

  @Override
  public AgendaNoEventsView setDayOfWeekText(String dayOfWeekText) {
    onMutation();
    super.setDayOfWeekLabel(dayOfWeekText);
    return this;
  }

  @Override
  public AgendaNoEventsView setDayOfMonthText(String dayOfMonthText) {
    onMutation();
    super.setDayLabel(dayOfMonthText);
    return this;
  }

  @Override
  public AgendaNoEventsView setEventIsToday(boolean eventIsToday) {
    onMutation();
    super.setTodayVisible(eventIsToday);
    return this;
  }

  @Override
  public AgendaNoEventsView setEventIsPast(boolean eventIsPast) {
    onMutation();
    super.setEventPast(eventIsPast);
    return this;
  }

  @Override
  public AgendaNoEventsView setParentHeightProvider(Function0 parentHeightProvider) {
    onMutation();
    // The provider is stored as the day click callback, so it counts in equals and hashCode
    // through getOnDayClick, but toString does not print it.
    super.setOnDayClick(parentHeightProvider);
    return this;
  }

  @Override
  public AgendaNoEventsView id(long id) {
    // The id overloads return this but, unlike the setters, do not call onMutation in this class.
    super.id(id);
    return this;
  }

  @Override
  public AgendaNoEventsView setId(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  protected CalendarDayHolder createNewHolder(ViewParent parent) {
    return new CalendarDayHolder();
  }

  @Override
  public void unbind(CalendarDayHolder holder) {
    unbindHolder(holder);
  }

  /**
   * unbind forwards here, and this method reaches the superclass unbind, so both names lead to the
   * same release logic.
   */
  public void unbindHolder(CalendarDayHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    // The cast throws ClassCastException for any holder that is not a CalendarDayHolder; this
    // model's holders come from createNewHolder.
    onPostBind((CalendarDayHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(CalendarDayHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    onPreBind(viewHolder, (CalendarDayHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, CalendarDayHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AgendaNoEventsView)) return false;
    // The base model's comparison runs first, and a mismatch there ends the check before any field
    // below is read.
    if (!super.equals(o)) return false;
    AgendaNoEventsView that = (AgendaNoEventsView) o;
    // Divider visibility is compared and hashed even though no setter in this class writes it.
    if (getDividerVisibility() != that.getDividerVisibility()) {
      return false;
    }
    if (getDayOfWeekLabel() != null ? !getDayOfWeekLabel().equals(that.getDayOfWeekLabel()) : that.getDayOfWeekLabel() != null) {
      return false;
    }
    if (getDayLabel() != null ? !getDayLabel().equals(that.getDayLabel()) : that.getDayLabel() != null) {
      return false;
    }
    if (isTodayVisible() != that.isTodayVisible()) {
      return false;
    }
    if (isEventPast() != that.isEventPast()) {
      return false;
    }
    if (getBottomMarginValue() != that.getBottomMarginValue()) {
      return false;
    }
    // The callback is compared with equals, so a listener type that keeps Object's equals matches
    // only the same instance.
    if (getOnDayClick() != null ? !getOnDayClick().equals(that.getOnDayClick()) : that.getOnDayClick() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + getDividerVisibility();
    result = 31 * result + (getDayOfWeekLabel() != null ? getDayOfWeekLabel().hashCode() : 0);
    result = 31 * result + (getDayLabel() != null ? getDayLabel().hashCode() : 0);
    // Each boolean adds 1 or 0 and then goes through three more multiplications by 31, so flipping
    // only eventIsToday moves the hash by 31 cubed, 29791, with int overflow wrapping.
    result = 31 * result + (isTodayVisible() ? 1 : 0);
    result = 31 * result + (isEventPast() ? 1 : 0);
    result = 31 * result + getBottomMarginValue();
    result = 31 * result + (getOnDayClick() != null ? getOnDayClick().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The base model's text is appended after the closing brace.
    return "AgendaNoEventsView_{"
        + "dividerVisibility=" + getDividerVisibility()
        + ", dayOfWeekText=" + getDayOfWeekLabel()
        + ", dayOfMonthText=" + getDayLabel()
        + ", eventIsToday=" + isTodayVisible()
        + ", eventIsPast=" + isEventPast()
        + ", parentHeight=" + getBottomMarginValue()
        + "}" + super.toString();
  }
}
