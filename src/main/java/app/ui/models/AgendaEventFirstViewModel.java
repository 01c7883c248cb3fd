/*
 * Epoxy model for one agenda row that shows an event with day-of-week and day-of-month labels, the
 * event name and time, two click actions and several display flags. Each builder setter calls
 * onMutation, writes to the CalendarEventModel base and returns this so calls chain;
 * ContentCardBuilder exposes the same setters to callers. equals and hashCode cover every
 * displayed field, so Epoxy's diffing rebinds only rows that changed. The pre- and post-bind hooks
 * compare the current hash with the one recorded when the model was added, to catch changes made
 * after that point.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

/**
 * setOnActionClick stores the date click and setOnEventClick2 the event click.
 * setDayOfMonthText2 sets the content description, not the day-of-month text.
 */
public class AgendaEventFirstViewModel extends CalendarEventModel implements GeneratedModel, ContentCardBuilder {
    /**
     * Epoxy calls this whenever it needs a holder for a new view, and each call returns a fresh,
     * unbound holder.
     */
    @Override
    protected CalendarEventModel.CalendarEventHolder createNewHolder(ViewParent parent) {
        return new CalendarEventModel.CalendarEventHolder();
    }

    /**
     * Forwards straight to the base unbind. unbind below routes through here, so anything added
     * here runs on every recycle.
     */
    public void unbindHolder(CalendarEventModel.CalendarEventHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(CalendarEventModel.CalendarEventHolder holder) {
        unbindHolder(holder);
    }

    /**
     * Sets the numeric Epoxy id and narrows the return type, so a chain of calls keeps the
     * concrete model type.
     */
    @Override
    public AgendaEventFirstViewModel id(long item) {
        super.id(item);
        return this;
    }

    /**
     * The char sequence becomes the model id through Epoxy's id(CharSequence), which hashes it
     * into a long; no displayed text is set. For example, text("event-42") yields the same id on
     * every build, so the row keeps its identity across rebuilds.
     */
    @Override
    public AgendaEventFirstViewModel text(CharSequence text) {
        super.id(text);
        return this;
    }

    /**
     * onMutation runs before the write so Epoxy can reject a change to a model that is already
     * added to a controller. Every setter below keeps the same order.
     */
    @Override
    public AgendaEventFirstViewModel setOnActionClick(Function0 onClick) {
        onMutation();
        super.setOnDateClick(onClick);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel dayOfWeekText(String dayOfWeek) {
        onMutation();
        super.setDayOfWeekText(dayOfWeek);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel dayOfMonthText(String dayOfMonth) {
        onMutation();
        super.setDayOfMonthText(dayOfMonth);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel setDayOfMonthText2(String contentDescription) {
        onMutation();
        super.setContentDescription(contentDescription);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel eventName(String eventName) {
        onMutation();
        super.setEventName(eventName);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel eventTime(String eventTime) {
        onMutation();
        super.setEventTime(eventTime);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel setOnEventClick2(Function0 onClick) {
        onMutation();
        super.setOnEventClick(onClick);
        return this;
    }

    /**
     * The parameter name says the actions show when the event is today, but the value is stored as
     * given, with no date check here.
     */
    @Override
    public AgendaEventFirstViewModel showActions(boolean eventIsToday) {
        onMutation();
        super.setShowActions(eventIsToday);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel strikeThrough(boolean eventIsCancelled) {
        onMutation();
        super.setStrikeThrough(eventIsCancelled);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel maintenanceVisible(boolean maintenanceVisible) {
        onMutation();
        super.setMaintenanceVisible(maintenanceVisible);
        return this;
    }

    @Override
    public AgendaEventFirstViewModel footerHeight(int footerHeight) {
        onMutation();
        super.setFooterHeight(footerHeight);
        return this;
    }

    /**
     * Stores eventIsPast unchanged as the show-dates flag; any mapping between the two is left to
     * the caller or the view.
     */
    @Override
    public AgendaEventFirstViewModel showDates(boolean eventIsPast) {
        onMutation();
        super.setShowDates(eventIsPast);
        return this;
    }

    /**
     * Fields are compared only after the base comparison passes. Strings and click callbacks use
     * equals, with null matching only null; flags and ints use ==.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AgendaEventFirstViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AgendaEventFirstViewModel that = (AgendaEventFirstViewModel) o;
        if (getContentDescription() != null ? !getContentDescription().equals(that.getContentDescription()) : that.getContentDescription() != null) {
            return false;
        }
        // Divider visibility is read from the base model. None of this class's setters change it,
        // yet a difference still makes two rows unequal.
        if (getDividerVisibility() != that.getDividerVisibility()) {
            return false;
        }
        if (getDayOfWeekText() != null ? !getDayOfWeekText().equals(that.getDayOfWeekText()) : that.getDayOfWeekText() != null) {
            return false;
        }
        if (getDayOfMonthText() != null ? !getDayOfMonthText().equals(that.getDayOfMonthText()) : that.getDayOfMonthText() != null) {
            return false;
        }
        if (isShowActions() != that.isShowActions()) {
            return false;
        }
        if (getEventName() != null ? !getEventName().equals(that.getEventName()) : that.getEventName() != null) {
            return false;
        }
        if (getEventTime() != null ? !getEventTime().equals(that.getEventTime()) : that.getEventTime() != null) {
            return false;
        }
        if (isShowDates() != that.isShowDates()) {
            return false;
        }
        if (isStrikeThrough() != that.isStrikeThrough()) {
            return false;
        }
        if (getFooterHeight() != that.getFooterHeight()) {
            return false;
        }
        // Click callbacks are compared with their own equals, so two lambdas created in separate
        // builds count as different even when they do the same thing, and Epoxy then rebinds the
        // row.
        if (getOnDateClick() != null ? !getOnDateClick().equals(that.getOnDateClick()) : that.getOnDateClick() != null) {
            return false;
        }
        if (getOnEventClick() != null ? !getOnEventClick().equals(that.getOnEventClick()) : that.getOnEventClick() != null) {
            return false;
        }
        if (isMaintenanceVisible() != that.isMaintenanceVisible()) {
            return false;
        }
        return true;
    }

    /**
     * Multiplies the base hash by 28629151, then folds in each field with the usual multiply-by-31
     * step, in the same order as equals; int overflow simply wraps. Null strings and callbacks add
     * 0, and true flags add 1. Because debug validation compares this hash, any field that equals
     * checks must stay in this formula too.
     */
    @Override
    public int hashCode() {
        return ((((((((((((super.hashCode() * 28629151 + (getContentDescription() != null ? getContentDescription().hashCode() : 0)) * 31 + getDividerVisibility()) * 31
                + (getDayOfWeekText() != null ? getDayOfWeekText().hashCode() : 0)) * 31 + (getDayOfMonthText() != null ? getDayOfMonthText().hashCode() : 0)) * 31
                + (isShowActions() ? 1 : 0)) * 31 + (getEventName() != null ? getEventName().hashCode() : 0)) * 31
                + (getEventTime() != null ? getEventTime().hashCode() : 0)) * 31 + (isShowDates() ? 1 : 0)) * 31 + (isStrikeThrough() ? 1 : 0)) * 31 + getFooterHeight()) * 31
                + (getOnDateClick() != null ? getOnDateClick().hashCode() : 0)) * 31 + (getOnEventClick() != null ? getOnEventClick().hashCode() : 0)) * 31
                + (isMaintenanceVisible() ? 1 : 0);
    }

    /**
     * After the base add, addWithDebugValidation records this model's hashCode, so the bind hooks
     * can tell whether a setter ran afterwards.
     */
    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * Epoxy passes the holder as Object. The cast expects the holder from createNewHolder and
     * throws ClassCastException for any other holder type.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder controller, Object holder, int position) {
        warnChangedBeforeBind(controller, (CalendarEventModel.CalendarEventHolder) holder, position);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((CalendarEventModel.CalendarEventHolder) holder, position);
    }

    /**
     * Recomputes the hash and compares it with the one recorded at add time. A mismatch means a
     * setter ran while the view was being bound, and Epoxy reports it with this message and the
     * adapter position.
     */
    public void warnChangedDuringBind(CalendarEventModel.CalendarEventHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Runs the same hash check just before binding and reports a change made between add and bind,
     * with the adapter position.
     */
    public void warnChangedBeforeBind(EpoxyViewHolder controller, CalendarEventModel.CalendarEventHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The labels follow the view's attribute names, not the getters: eventIsToday reports
     * isShowActions, eventIsPast reports isShowDates, eventIsCancelled reports isStrikeThrough,
     * and parentHeight reports the footer height. The click callbacks are not printed.
     */
    @Override
    public String toString() {
        return "AgendaEventFirstView_{contentDescription=" + getContentDescription() + ", dividerVisibility=" + getDividerVisibility() + ", dayOfWeekText=" + getDayOfWeekText() + ", dayOfMonthText=" + getDayOfMonthText() + ", eventIsToday=" + isShowActions() + ", eventNameText=" + getEventName() + ", eventTimeText=" + getEventTime() + ", eventIsPast=" + isShowDates() + ", eventIsCancelled=" + isStrikeThrough() + ", parentHeight=" + getFooterHeight() + ", maintenanceRequestTitleVisibility=" + isMaintenanceVisible() + "}" + super.toString();
    }
}
