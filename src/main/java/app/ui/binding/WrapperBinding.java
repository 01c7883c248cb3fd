/*
 * Wraps a ConstraintLayout-rooted layout whose one child is an included sub-layout bound through
 * SummaryFormBinding. Both inflate overloads end in bind. bind finds the included view by
 * IdRes.content, passes it to SummaryFormBinding.bind and stores the nested binding as content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WrapperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SummaryFormBinding content;

  private WrapperBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final SummaryFormBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WrapperBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent and no attachment, the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WrapperBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WrapperBinding bind(@NonNull final View rootView) {
    final int id = IdRes.content;
    // The included view is kept as a plain View because the nested bind, not this class, resolves
    // its children.
    final View content = ViewBindings.findChildViewById(rootView, id);
    if (content == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final SummaryFormBinding binding_content = SummaryFormBinding.bind(content);

    // This line is reached only when the included view was found and the nested bind returned.
    return new WrapperBinding((ConstraintLayout) rootView, binding_content);
  }
}
