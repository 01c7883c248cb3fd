/*
 * Gives typed access to a ConstraintLayout-rooted layout with two labels, a close ImageButton, a
 * divider view, two Chips and a ChipGroup. inflate builds the tree and passes its root to bind,
 * which looks each view up by id in a fixed order and stops at the first absent one. A complete
 * lookup yields a binding whose public fields never change afterwards. An incomplete one throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChipBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView labelA;

  public final ImageButton closeButton;

  public final View divider;

  public final Chip chipA;

  public final Chip chipB;

  public final ChipGroup chipGroup;

  public final TextView labelB;

  private ChipBinding(ConstraintLayout rootView, TextView labelA,
      ImageButton closeButton, View divider, Chip chipA,
      Chip chipB, ChipGroup chipGroup, TextView labelB) {
    this.root = rootView;
    this.labelA = labelA;
    this.closeButton = closeButton;
    this.divider = divider;
    this.chipA = chipA;
    this.chipB = chipB;
    this.chipGroup = chipGroup;
    this.labelB = labelB;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Creates a detached tree: with no parent, the root gets no layout params from a container, and
   * nothing is added anywhere.
   */
  public static ChipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChipBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(StringIds.Y2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When several views are missing, only the first in this order is reported, because the labeled
   * block is left at the first null.
   */
  public static ChipBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = IdRes.E0;
      TextView labelA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelA == null) {
        break missingId;
      }

      id = IdRes.j2;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.x3;
      // Kept as a plain View, so any view class under IdRes.x3 is accepted without a cast.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.oc;
      Chip chipA = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipA == null) {
        break missingId;
      }

      id = IdRes.pc;
      Chip chipB = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipB == null) {
        break missingId;
      }

      id = IdRes.sc;
      ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = IdRes.gd;
      TextView labelB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelB == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // The arguments are positional, so their order must match the constructor's.
      return new ChipBinding((ConstraintLayout) rootView, labelA, closeButton, divider, chipA,
          chipB, chipGroup, labelB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
