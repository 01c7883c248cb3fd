/*
 * Declares the chainable setters of a calendar day row: id, parent height, day-of-week and
 * day-of-month text, today and past flags, and a parent height provider.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface AgendaNoEventsViewModel {
  AgendaNoEventsViewModel setId(CharSequence id);

  AgendaNoEventsViewModel setParentHeight(int parentHeight);

  AgendaNoEventsViewModel setDayOfWeekText(String dayOfWeekText);

  AgendaNoEventsViewModel setDayOfMonthText(String dayOfMonthText);

  AgendaNoEventsViewModel setEventIsToday(boolean eventIsToday);

  AgendaNoEventsViewModel setEventIsPast(boolean eventIsPast);

  AgendaNoEventsViewModel setParentHeightProvider(Function0 parentHeightProvider);
}
