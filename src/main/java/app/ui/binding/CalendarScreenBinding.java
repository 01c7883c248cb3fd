/*
 * Binds the calendar screen, whose LinearLayout root holds two RecyclerViews, tabs, a calendar
 * view, a refresh layout, an icon, a frame, several TextViews and three sections that get bindings
 * of their own. bind looks up each id below the root in a fixed order. For the three sections it
 * wraps the found view with CalendarDayBinding.bind, FrameCardBinding.bind or
 * SimpleRootBinding.bind, and stores that binding instead of the raw view. Any missing id ends the
 * search with one NullPointerException naming that id, and the root is cast only at the end.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.kizitonwose.calendar.view.CalendarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;

public final class CalendarScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView primaryList;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A nested binding, not a view; its root is the view found under IdRes.calendar_filter_section.
   */
  @NonNull
  public final CalendarDayBinding filterSection;

  /**
   * Built by FrameCardBinding.bind, so the section view must be a FrameLayout that contains that
   * binding's icon and its two texts.
   */
  @NonNull
  public final FrameCardBinding statusSection;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final SimpleRootBinding emptyStateSection;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subheaderText;

  @NonNull
  public final SwipyRefreshLayout refreshLayout;

  @NonNull
  public final TextView footerText;

  private CalendarScreenBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView primaryList,
      @NonNull TabLayout tabLayout, @NonNull CalendarDayBinding filterSection,
      @NonNull FrameCardBinding statusSection, @NonNull LinearLayout bodyLayout,
      @NonNull CalendarView calendarView, @NonNull ImageView iconView,
      @NonNull FrameLayout frameContainer, @NonNull RecyclerView secondaryList,
      @NonNull SimpleRootBinding emptyStateSection, @NonNull TextView headerText,
      @NonNull TextView subheaderText, @NonNull SwipyRefreshLayout refreshLayout,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.primaryList = primaryList;
    this.tabLayout = tabLayout;
    this.filterSection = filterSection;
    this.statusSection = statusSection;
    this.bodyLayout = bodyLayout;
    this.calendarView = calendarView;
    this.iconView = iconView;
    this.frameContainer = frameContainer;
    this.secondaryList = secondaryList;
    this.emptyStateSection = emptyStateSection;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.refreshLayout = refreshLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Fourteen lookups run in this order. Each one assigns id before searching, so a break always
    // reports the id that was just tried.
    missingId: {
      id = IdRes.calendar_primary_list;
      RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
      if (primaryList == null) {
        break missingId;
      }

      id = IdRes.calendar_tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdRes.calendar_filter_section;
      View filterSection = ViewBindings.findChildViewById(rootView, id);
      if (filterSection == null) {
        break missingId;
      }
      // The nested bind runs as soon as its section is found, so anything it throws propagates
      // from here before the later ids are checked.
      CalendarDayBinding binding_filterSection = CalendarDayBinding.bind(filterSection);

      id = IdRes.calendar_status_section;
      View statusSection = ViewBindings.findChildViewById(rootView, id);
      if (statusSection == null) {
        break missingId;
      }
      // FrameCardBinding.bind throws its own NullPointerException naming a missing icon or text,
      // or ClassCastException if statusSection is not a FrameLayout. Those errors name inner ids
      // rather than calendar_status_section.
      FrameCardBinding binding_statusSection = FrameCardBinding.bind(statusSection);

      id = IdRes.calendar_body;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = IdRes.calendar_view;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = IdRes.calendar_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.calendar_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = IdRes.calendar_secondary_list;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = IdRes.calendar_empty_state;
      View emptyStateSection = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateSection == null) {
        break missingId;
      }
      // Same pattern for the empty-state section: the raw view is dropped and only its binding is
      // kept.
      SimpleRootBinding binding_emptyStateSection = SimpleRootBinding.bind(emptyStateSection);

      id = IdRes.calendar_header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = IdRes.calendar_subheader_text;
      TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = IdRes.calendar_refresh;
      SwipyRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.calendar_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step; the constructor receives the three nested bindings
      // in place of their section views.
      return new CalendarScreenBinding((LinearLayout) rootView, primaryList, tabLayout,
          binding_filterSection, binding_statusSection, bodyLayout, calendarView, iconView,
          frameContainer, secondaryList, binding_emptyStateSection, headerText, subheaderText,
          refreshLayout, footerText);
    }
    // At this point id is the first absent resource; for example, with every view present except
    // the refresh layout, it is IdRes.calendar_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
