/*
 * Wraps a view tree that already exists and holds typed references to a card and a caption found
 * beneath the given root. The only entry point is bind, which looks each view up in turn and
 * either returns a complete binding or throws an exception naming the first view it could not
 * find. getRoot hands back the same root, cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView caption;

  private CardTextBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialCardView card, @NonNull final TextView caption) {
    this.rootView = rootView;
    this.card = card;
    this.caption = caption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path with id still set to
    // the view that was missing.
    missingId: {
      id = IdRes.card;
      final MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = IdRes.caption;
      final TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new CardTextBinding((ConstraintLayout) rootView, card, caption);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
