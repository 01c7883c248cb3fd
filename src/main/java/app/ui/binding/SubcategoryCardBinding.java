/*
 * Holds typed references to the three views of one subcategory card, found once so callers need
 * not search the tree again. inflate creates the layout and hands its root to bind. bind looks
 * each view up below that root, in the order card, icon, title, and builds the binding only when
 * all three are present. Otherwise it throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Typed references for the subcategory_card layout: one maintenance subcategory tile (card, icon,
 * name) of the new request wizard's category grid.
 */
public final class SubcategoryCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView taskSubcategoryCard;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private SubcategoryCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView taskSubcategoryCard,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.taskSubcategoryCard = taskSubcategoryCard;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubcategoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubcategoryCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is the view bind expects; attaching, when asked, is then done by hand.
    View root = inflater.inflate(R.layout.subcategory_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubcategoryCardBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found stops the search, and id names it.
    missingId: {
      id = R.id.taskSubcategoryCard;
      // findChildViewById searches only the root's children, not the root itself, and gives null
      // when the root is not a ViewGroup, so such a root is reported as missing the card.
      MaterialCardView taskSubcategoryCard = ViewBindings.findChildViewById(rootView, id);
      if (taskSubcategoryCard == null) {
        break missingId;
      }

      id = R.id.subcategoryIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subcategoryTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new SubcategoryCardBinding((FrameLayout) rootView, taskSubcategoryCard, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
