/*
 * Builds an Epoxy model for one selectable time slot by mapping its setters onto the slot text,
 * selected flag and click callback of TimeSlotModel. Each setter calls onMutation before writing
 * and returns this. Adding the model records its state, and the pre-bind and post-bind hooks fail
 * if that state changed afterward. equals and hashCode cover all three fields, while toString
 * prints only the text and the flag.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class RequestScheduleSlotView extends TimeSlotModel implements GeneratedModel, RequestScheduleSlotViewModel {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public RequestScheduleSlotView setTimeSlot(String timeSlot) {
    onMutation();
    // The slot string is stored as the slot text, which equals compares with a null-safe equals.
    super.setSlotText(timeSlot);
    return this;
  }

  @Override
  public RequestScheduleSlotView setSlotIsSelected(boolean slotIsSelected) {
    onMutation();
    // The selected flag is kept as is and read back through getSelected.
    super.setSelected(slotIsSelected);
    return this;
  }

  @Override
  public RequestScheduleSlotView setTimeSlotProvider(Function0 timeSlotProvider) {
    onMutation();
    // The provider becomes the slot click callback, which counts in equals and hashCode but is not
    // printed by toString.
    super.setOnSlotClick(timeSlotProvider);
    return this;
  }

  @Override
  public RequestScheduleSlotView id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RequestScheduleSlotView setId(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  protected TimeSlotHolder createNewHolder(ViewParent parent) {
    return new TimeSlotHolder();
  }

  @Override
  public void unbind(TimeSlotHolder holder) {
    // Forwards through unbindHolder to the superclass unbind.
    unbindHolder(holder);
  }

  public void unbindHolder(TimeSlotHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    onPostBind((TimeSlotHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(TimeSlotHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    // The cast throws ClassCastException if the holder is not the TimeSlotHolder that
    // createNewHolder returns.
    onPreBind(viewHolder, (TimeSlotHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, TimeSlotHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RequestScheduleSlotView)) return false;
    if (!super.equals(o)) return false;
    RequestScheduleSlotView that = (RequestScheduleSlotView) o;
    if (getSlotText() != null ? !getSlotText().equals(that.getSlotText()) : that.getSlotText() != null) {
      return false;
    }
    if (getSelected() != that.getSelected()) {
      return false;
    }
    // The click callback is compared with equals, so a listener type that keeps Object's equals
    // matches only the same instance.
    if (getOnSlotClick() != null ? !getOnSlotClick().equals(that.getOnSlotClick()) : that.getOnSlotClick() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + (getSlotText() != null ? getSlotText().hashCode() : 0);
    // The selected flag adds 1 or 0 and is multiplied by 31 once more, so toggling only the
    // selection moves the hash by 31.
    result = 31 * result + (getSelected() ? 1 : 0);
    result = 31 * result + (getOnSlotClick() != null ? getOnSlotClick().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RequestScheduleSlotView_{"
        + "timeSlot=" + getSlotText()
        + ", slotIsSelected=" + getSelected()
        + "}" + super.toString();
  }
}
