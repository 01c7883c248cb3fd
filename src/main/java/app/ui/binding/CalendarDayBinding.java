/*
 * Binds a calendar-day layout whose root is a FrameLayout to typed fields, including a header
 * whose two-label part is wrapped in its own nested binding. Only bind is offered, so the caller
 * inflates the layout and passes its root. Nine children are looked up in a fixed order; the first
 * one not found stops the search and is reported by its resource name in a NullPointerException.
 * The root is stored twice, as rootView and as container, so both point at one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.view.calendar.CalendarDayView;

import app.resources2.ViewIds;

public final class CalendarDayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CalendarDayView calendarDay;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TwoLabelBinding headerBinding;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final View spacer;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final View divider;

    private CalendarDayBinding(@NonNull FrameLayout rootView, @NonNull CalendarDayView calendarDay,
            @NonNull LinearLayout contentLayout, @NonNull FrameLayout container,
            @NonNull TwoLabelBinding headerBinding, @NonNull LinearLayout headerLayout,
            @NonNull View spacer, @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull TextView countText,
            @NonNull View divider) {
        this.rootView = rootView;
        this.calendarDay = calendarDay;
        this.contentLayout = contentLayout;
        this.container = container;
        this.headerBinding = headerBinding;
        this.headerLayout = headerLayout;
        this.spacer = spacer;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.countText = countText;
        this.divider = divider;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalendarDayBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it still names the view that was
        // missing.
        int id;
        // Every failed lookup breaks out of this block to the shared error path below; a
        // successful pass always returns from inside it.
        missingId:
        {
            id = ViewIds.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.header_labels;
            // The included label view only needs to exist here; its own children are bound on the
            // next step.
            View second_label_container = ViewBindings.findChildViewById(rootView, id);
            if (second_label_container == null) {
                break missingId;
            }
            // TwoLabelBinding.bind runs immediately, before the remaining lookups, and any
            // exception it raises leaves this method without reaching the missingId handling.
            TwoLabelBinding headerBinding = TwoLabelBinding.bind(second_label_container);

            id = ViewIds.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // container is no lookup but the root cast to FrameLayout; the cast runs after the
            // first three lookups, so a root of another type fails with ClassCastException only
            // when header, labels and content were all found.
            FrameLayout container = (FrameLayout) rootView;

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.calendar_day;
            CalendarDayView calendarDay = ViewBindings.findChildViewById(rootView, id);
            if (calendarDay == null) {
                break missingId;
            }

            id = ViewIds.spacer;
            View spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIds.day_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.day_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.day_count;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // container fills both the rootView and container parameters, so getRoot() and the
            // container field return the same FrameLayout.
            return new CalendarDayBinding(container, calendarDay, contentLayout, container, headerBinding,
                    headerLayout, spacer, subtitleText, titleText, countText, divider);
        }
        // getResourceName turns the failing id into its package:type/entry name for the message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
