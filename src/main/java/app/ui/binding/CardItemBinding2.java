/*
 * Wraps a card item view, rooted at a ConstraintLayout, with typed references to its card, label,
 * icon, subtitle and time views. Only bind is offered, so the caller inflates the item elsewhere
 * and passes its root. bind resolves the five children by id and throws a NullPointerException
 * naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.resources2.IdRes;

public final class CardItemBinding2 implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final MaterialCardView card;

  public final TextView label;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView time;

  private CardItemBinding2(final ConstraintLayout rootLayout, final MaterialCardView card,
      final TextView label, final ImageView icon, final TextView subtitle, final TextView time) {
    this.rootLayout = rootLayout;
    this.card = card;
    this.label = label;
    this.icon = icon;
    this.subtitle = subtitle;
    this.time = time;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static CardItemBinding2 bind(final View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the single error path below. At that
    // point id still holds the id that was just searched for.
    missingId: {
      id = IdRes.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = IdRes.cardLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = IdRes.cardIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.cardSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = IdRes.cardTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new CardItemBinding2((ConstraintLayout) rootView, card, label, icon, subtitle, time);
    }
    // getResourceName returns the full name in package:type/entry form, which the crash message
    // shows instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
