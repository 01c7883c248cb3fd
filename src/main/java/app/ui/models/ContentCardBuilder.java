/*
 * Builder contract for the agenda event card: each method sets one value and returns the builder
 * so calls chain, and AgendaEventFirstViewModel implements it with covariant return types. Several
 * names differ from what they set; for example, text sets the model id rather than any displayed
 * text.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface ContentCardBuilder {
    ContentCardBuilder setOnEventClick2(Function0 onClick);

    ContentCardBuilder showActions(boolean showActions);

    ContentCardBuilder eventName(String eventName);

    ContentCardBuilder text(CharSequence text);

    ContentCardBuilder setDayOfMonthText2(String contentDescription);

    ContentCardBuilder eventTime(String eventTime);

    ContentCardBuilder strikeThrough(boolean strikeThrough);

    ContentCardBuilder showDates(boolean showDates);

    ContentCardBuilder maintenanceVisible(boolean maintenanceVisible);

    ContentCardBuilder footerHeight(int footerHeight);

    ContentCardBuilder dayOfMonthText(String dayOfMonthText);

    ContentCardBuilder dayOfWeekText(String dayOfWeekText);

    ContentCardBuilder setOnActionClick(Function0 onClick);
}
