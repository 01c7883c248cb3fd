/*
 * Chainable setters for a calendar header: an id, title text and a no-argument view-all callback.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface CalendarHeaderBuilder {
    public CalendarHeaderBuilder id(CharSequence id);

    public CalendarHeaderBuilder onViewAll(Function0 onViewAll);

    public CalendarHeaderBuilder title(String title);
}
