/*
 * Wraps a ConstraintLayout-rooted layout with a single TextView, exposed as label. inflate
 * inflates the layout, optionally attaches it with addView so that bind still receives the
 * inflated root, and calls bind. bind finds the one child and throws an exception naming it when
 * it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  private SingleTextBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.single_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull final View rootView) {
    // With only one view to find, no labeled block is needed. The view found under IdRes.content
    // is stored as label.
    final int id = IdRes.content;
    final TextView label = ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast runs only after label has been found.
    return new SingleTextBinding((ConstraintLayout) rootView, label);
  }
}
