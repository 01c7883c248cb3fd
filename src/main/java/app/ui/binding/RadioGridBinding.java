/*
 * Binds a ConstraintLayout-rooted screen with a headline, a scroll view, a GridLayout, two card
 * and radio-button pairs, an action button and a frame. inflate inflates the layout, optionally
 * attaches it and delegates to bind. bind searches for the nine children in a fixed order and
 * constructs the binding only when all of them are found; otherwise it throws, naming the first
 * absent id. The binding only holds references and does not manage the radio buttons' checked
 * state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headline;

  /**
   * This view is resolved from IdRes.grid_scroll_view.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final GridLayout grid;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final FrameLayout frame;

  /**
   * The constructor is private and bind is its sole caller, so every field is non-null by
   * construction.
   */
  private RadioGridBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView headline, @NonNull final ScrollView scrollView,
      @NonNull final GridLayout grid, @NonNull final MaterialCardView firstCard,
      @NonNull final RadioButton firstRadio, @NonNull final Button actionButton,
      @NonNull final MaterialCardView secondCard, @NonNull final RadioButton secondRadio,
      @NonNull final FrameLayout frame) {
    this.rootView = rootView;
    this.headline = headline;
    this.scrollView = scrollView;
    this.grid = grid;
    this.firstCard = firstCard;
    this.firstRadio = firstRadio;
    this.actionButton = actionButton;
    this.secondCard = secondCard;
    this.secondRadio = secondRadio;
    this.frame = frame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGridBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attachment is done separately so bind receives the inflated root, while passing parent still
    // lets the inflater derive layout params from it.
    final View root = inflater.inflate(StringIds.radio_grid, parent, false);
    // A true flag with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioGridBinding bind(@NonNull final View rootView) {
    int id;
    // Lookups stop at the first null. If firstRadio is missing, headline, scrollView, grid and
    // firstCard are found first, then id holds IdRes.first_radio and the error path reports it.
    missingId: {
      id = IdRes.headline;
      final TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = IdRes.grid_scroll_view;
      final ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.grid;
      final GridLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = IdRes.first_card;
      final MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = IdRes.first_radio;
      final RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = IdRes.action_button;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.second_card;
      final MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = IdRes.second_radio;
      final RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = IdRes.frame;
      final FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all nine lookups, so a wrong root type only shows up
      // once the children are present.
      return new RadioGridBinding((ConstraintLayout) rootView, headline, scrollView, grid, firstCard, firstRadio, actionButton, secondCard, secondRadio, frame);
    }
    // The failing id becomes its full resource name for the message; an id not in these resources
    // throws Resources.NotFoundException instead.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
