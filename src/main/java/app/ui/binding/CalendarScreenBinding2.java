/*
 * Holds typed references to the children of a LinearLayout-rooted layout that contains a
 * CalendarView, two RecyclerViews, a SwipyRefreshLayout, several text and image views and two
 * included sub-layouts, so callers do not have to look them up again. The static bind method
 * checks each required child id in a fixed order. It binds the two included sub-layouts through
 * their own binding classes. It then either builds the holder or throws, naming the first id it
 * could not find. Every field is final and set once in the private constructor, so a holder can
 * only be obtained through bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendar.view.CalendarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;

public final class CalendarScreenBinding2 implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed through getRoot. bind stores the very
   * view it was given here, after casting it to LinearLayout.
   */
  private final LinearLayout rootView;
  
  public final RecyclerView headerRecycler;
  
  public final LinearLayout calendarContainer;
  
  public final CalendarView calendarView;
  
  public final ImageView calendarIcon;
  
  public final FrameLayout calendarFrame;
  
  public final RecyclerView calendarRecycler;
  
  /**
   * Nested binding for an included sub-layout. bind creates it from the child found under
   * calendar_include, so its own lookups run against that child and not against this root.
   */
  public final SimpleRootBinding calendarInclude;
  
  public final TextView calendarTitle;
  
  public final TextView calendarSubtitle;
  
  public final SwipyRefreshLayout refreshLayout;
  
  /**
   * Nested binding built the same way from the child found under linear_recycler. Its lookups are
   * scoped to that child view.
   */
  public final LinearRecyclerBinding linearRecycler;
  
  public final TextView footerText;
  
  private CalendarScreenBinding2(LinearLayout rootView, RecyclerView headerRecycler, LinearLayout calendarContainer, CalendarView calendarView, ImageView calendarIcon, FrameLayout calendarFrame, RecyclerView calendarRecycler, SimpleRootBinding calendarInclude, TextView calendarTitle, TextView calendarSubtitle, SwipyRefreshLayout refreshLayout, LinearRecyclerBinding linearRecycler, TextView footerText) {
    this.rootView = rootView;
    this.headerRecycler = headerRecycler;
    this.calendarContainer = calendarContainer;
    this.calendarView = calendarView;
    this.calendarIcon = calendarIcon;
    this.calendarFrame = calendarFrame;
    this.calendarRecycler = calendarRecycler;
    this.calendarInclude = calendarInclude;
    this.calendarTitle = calendarTitle;
    this.calendarSubtitle = calendarSubtitle;
    this.refreshLayout = refreshLayout;
    this.linearRecycler = linearRecycler;
    this.footerText = footerText;
  }
  
  /**
   * Walks the required ids one by one. Each step reassigns id before its lookup, so when a lookup
   * returns null the nested ifs fall through to the throw with id still holding the missing view's
   * id. For example, if calendar_icon is absent, id equals IdRes.calendar_icon and the exception
   * names that resource. A view of the wrong class fails earlier with a ClassCastException,
   * because the cast runs before the null check.
   */
  public static CalendarScreenBinding2 bind(View view) {
    int id = IdRes.header_recycler;
    RecyclerView headerRecycler = (RecyclerView)ViewBindings.findChildViewById(view, id);
    if (headerRecycler != null) {
      id = IdRes.calendar_container;
      LinearLayout calendarContainer = (LinearLayout)ViewBindings.findChildViewById(view, id);
      if (calendarContainer != null) {
        id = IdRes.calendar_view;
        CalendarView calendarView = (CalendarView)ViewBindings.findChildViewById(view, id);
        if (calendarView != null) {
          id = IdRes.calendar_icon;
          ImageView calendarIcon = (ImageView)ViewBindings.findChildViewById(view, id);
          if (calendarIcon != null) {
            id = IdRes.calendar_frame;
            FrameLayout calendarFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
            if (calendarFrame != null) {
              id = IdRes.calendar_recycler;
              RecyclerView calendarRecycler = (RecyclerView)ViewBindings.findChildViewById(view, id);
              if (calendarRecycler != null) {
                id = IdRes.calendar_include;
                View calendarIncludeView = ViewBindings.findChildViewById(view, id);
                if (calendarIncludeView != null) {
                  // Binding the include here means a failure inside it throws from
                  // SimpleRootBinding.bind, before the remaining ids of this layout are checked.
                  SimpleRootBinding calendarInclude = SimpleRootBinding.bind(calendarIncludeView);
                  id = IdRes.calendar_title;
                  TextView calendarTitle = (TextView)ViewBindings.findChildViewById(view, id);
                  if (calendarTitle != null) {
                    id = IdRes.calendar_subtitle;
                    TextView calendarSubtitle = (TextView)ViewBindings.findChildViewById(view, id);
                    if (calendarSubtitle != null) {
                      id = IdRes.refresh_layout;
                      SwipyRefreshLayout refreshLayout = (SwipyRefreshLayout)ViewBindings.findChildViewById(view, id);
                      if (refreshLayout != null) {
                        id = IdRes.linear_recycler;
                        View linearRecyclerView = ViewBindings.findChildViewById(view, id);
                        if (linearRecyclerView != null) {
                          LinearRecyclerBinding linearRecycler = LinearRecyclerBinding.bind(linearRecyclerView);
                          id = IdRes.footer_text;
                          TextView footerText = (TextView)ViewBindings.findChildViewById(view, id);
                          // Reached only when every lookup succeeded. The root cast requires the
                          // passed view to be a LinearLayout.
                          if (footerText != null)
                            return new CalendarScreenBinding2((LinearLayout)view, headerRecycler, calendarContainer, calendarView, calendarIcon, calendarFrame, calendarRecycler, calendarInclude, calendarTitle, calendarSubtitle, refreshLayout, linearRecycler, footerText); 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // getResourceName turns the numeric id into its full resource name, which is the only detail
    // the message carries.
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
