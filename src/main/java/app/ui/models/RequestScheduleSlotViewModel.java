/*
 * Declares chainable setters for a time slot's id, text, selected flag and click provider.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface RequestScheduleSlotViewModel {
  RequestScheduleSlotViewModel setId(CharSequence id);

  RequestScheduleSlotViewModel setTimeSlot(String timeSlot);

  RequestScheduleSlotViewModel setSlotIsSelected(boolean slotIsSelected);

  RequestScheduleSlotViewModel setTimeSlotProvider(Function0 timeSlotProvider);
}
